/*
 * Keeps one dispatcher per mediation id in a static concurrent map. init checks at SDK start that
 * a network's adapter can be built. load builds a fresh adapter by reflection and hands it the
 * request, and show plays an adapter that has already loaded. The dispatcher caches no adapter, so
 * it carries no per-ad state between calls.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.ThrowableUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes loads and shows to one mediation network. Each load gets a new adapter of the class that
 * the config names for the network.
 */
public class MediationDispatcher {
    /**
     * computeIfAbsent on the concurrent map creates at most one dispatcher per id, even when calls
     * race.
     */
    private static final Map<Integer, MediationDispatcher> DISPATCHERS = new ConcurrentHashMap<>();
    public final int mediationId;

    private MediationDispatcher(int mediationId) {
        this.mediationId = mediationId;
    }

    public static MediationDispatcher getInstance(int mediationId) {
        return DISPATCHERS.computeIfAbsent(mediationId, MediationDispatcher::new);
    }

    /**
     * Returns null when the network's adapter can be created, else the reason it cannot.
     */
    public String init(MCMediationInfo info) {
        try {
            // The adapter built here is thrown away; only the fact that it could be built matters.
            createAdapter(info);
            return null;
        } catch (Throwable th) {
            return ThrowableUtil.describe(th);
        }
    }

    public void load(AdRequestConfig requestConfig) {
        MCMediationAdapter adapter;
        try {
            adapter = createAdapter(requestConfig.mediationInfo);
        } catch (Throwable th) {
            // A creation failure reaches the request's listener as an ordinary load failure with
            // code -1, so the caller still hears from this source.
            requestConfig.listener.onAdLoadFailed(new AdapterError(-1, "adapter unavailable, " + ThrowableUtil.describe(th)));
            return;
        }
        adapter.load(requestConfig);
    }

    public void show(Activity activity, MCMediationAdapter adapter, MCAdFormat adFormat, MCLoadInfo loadInfo, ViewGroup group, Map<String, Object> showExtras) {
        AdLog.debug("velvatra", "show " + adFormat + ", " + loadInfo);
        // adFormat and loadInfo are only logged; the adapter receives only the activity, container
        // and extras.
        adapter.show(activity, group, showExtras);
    }

    private static MCMediationAdapter createAdapter(MCMediationInfo info) throws Exception {
        // The named class must be loadable, have an accessible no-argument constructor and
        // implement MCMediationAdapter. A missing class, a failing constructor or a wrong type all
        // throw, and both callers catch that.
        return (MCMediationAdapter) Class.forName(info.getAdapterClass()).getDeclaredConstructor().newInstance();
    }
}
