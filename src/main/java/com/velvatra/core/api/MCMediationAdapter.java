/*
 * The contract each network's adapter fulfils. MediationDispatcher creates a new instance by
 * reflection for every load, so an implementation needs a no-argument constructor. The remaining
 * methods act on the ad that load filled.
 */
package com.velvatra.core.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.core.ad.AdRequestConfig;
import com.velvatra.core.model.AdTrackingRecord;

import org.json.JSONObject;

import java.util.Map;

/**
 * A mediation network's adapter. One instance holds one ad: load fills it and reports to the
 * request's listener, show plays it through the same listener.
 */
public interface MCMediationAdapter {
    void load(AdRequestConfig requestConfig);

    /**
     * MediationDispatcher.show calls this with the activity, container and extras it was given.
     */
    void show(Activity activity, ViewGroup container, Map<String, Object> showExtras);

    MCLoadInfo getLoadInfo();

    AdTrackingRecord getTrackingInfo();

    String getMediationName();

    JSONObject getWfJSONObject();

    boolean isAdReady();

    void notifyWin(Map<String, Object> extras);

    void notifyLoss(String reason, double winPrice, Map<String, Object> extras);

    void destroy();

    /**
     * Used for view ads, which are placed inside a layout such as MCAdView.
     */
    View getBannerView();

    void startAutoRefresh();

    void stopAutoRefresh();
}
