/*
 * The SDK's singleton state. VELVATRA stores the context and app key here and then calls init.
 * init guards itself with two flags, runs the config fetch on the core thread through runTask, and
 * initialises each network through its MediationDispatcher. It then hands the outcome to finish,
 * which posts the listener call to the main thread.
 */
package com.velvatra.core.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.common.RefreshManager;
import com.velvatra.core.config.ConfigManager;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.task.AsyncExecutor;
import com.velvatra.core.task.LoadCallback;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.MediationConfigParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the SDK's state: the context, the config last fetched and whether init has finished. Work
 * runs in order on one core thread; callbacks reach listeners on the main thread.
 */
public class CoreManager {
    /**
     * Passed to AsyncExecutor with every task that runTask submits.
     */
    private static final int CORE_TASKS = 1;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CoreManager instance;

    /**
     * Bound to the main looper, so postCallback can be called from any thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RefreshManager refreshManager = new RefreshManager();
    private Context context;
    private String appKey;
    /**
     * Written from whichever thread runs a config read, and read from callers on any thread;
     * volatile makes the latest set visible to all of them.
     */
    private volatile PlacementConfigSet placementConfigSet;
    /**
     * Read by isInitialized without the lock, so it is volatile.
     */
    private volatile boolean initialized;
    /**
     * Only read and written under this object's lock, together with the check of initialized.
     */
    private boolean initializing;

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public PlacementConfigSet getPlacementConfigSet() {
        return placementConfigSet;
    }

    public void setPlacementConfigSet(PlacementConfigSet placementConfigSet) {
        this.placementConfigSet = placementConfigSet;
    }

    public boolean isRefreshEnabled() {
        // Copied into a local so the null check and the refresh read use the same config, even if
        // a refresh swaps the field in between.
        PlacementConfigSet configSet = placementConfigSet;
        return configSet != null && configSet.getRefreshSettings() > 0;
    }

    public RefreshManager getRefreshManager() {
        return refreshManager;
    }

    /**
     * Fetches the config and initialises each mediation network in it. Only the first call does
     * the work; later calls, and calls while it runs, return at once.
     */
    public void init(final MCInitListener listener) {
        // The check and the set happen under one lock, so two concurrent calls cannot both start
        // init. A call that returns early never has its listener called.
        synchronized (this) {
            if (initialized || initializing) {
                return;
            }
            initializing = true;
        }
        runTask(new Runnable() {
            @Override
            public void run() {
                // Passing the held config makes fetchConfig hand it back without reading the file;
                // when none is held yet, the file is read and stored.
                ConfigManager.getInstance(context).fetchConfig(placementConfigSet, new ConfigManager.ConfigCallback() {
                    @Override
                    public void onSuccess(PlacementConfigSet configSet) {
                        MCMediationConfig mediationConfig = MediationConfigParser.parseMediationConfig(configSet);
                        if (mediationConfig == null) {
                            // A config the parser cannot turn into networks goes through
                            // onFailure, so initializing is reset and a later init can try again.
                            onFailure("mediation config error");
                            return;
                        }
                        List<Integer> succeeded = new ArrayList<>();
                        Map<Integer, String> failed = new LinkedHashMap<>();
                        // One network's failure does not stop the others. For example, with
                        // networks 1, 2 and 3 where 2 throws, the result is succeeded [1, 3] and
                        // failed {2: reason}, both in config order.
                        for (MCMediationInfo info : mediationConfig.getMediationInfoList()) {
                            String error = MediationDispatcher.getInstance(info.getId()).init(info);
                            if (error == null) {
                                succeeded.add(info.getId());
                            } else {
                                failed.put(info.getId(), error);
                            }
                        }
                        // Set even when every network failed; errorMsg is still null then.
                        // initializing stays true, but initialized now turns away any further
                        // calls.
                        initialized = true;
                        finish(listener, new MCInitResult(null, succeeded, failed));
                    }

                    @Override
                    public void onFailure(String message) {
                        synchronized (CoreManager.this) {
                            // Reset under the same lock that init checks, so a later init can
                            // retry from the start.
                            initializing = false;
                        }
                        // On failure the message is set and both collections are empty.
                        finish(listener, new MCInitResult(message, Collections.<Integer>emptyList(), Collections.<Integer, String>emptyMap()));
                    }
                });
            }
        });
    }

    private void finish(final MCInitListener listener, final MCInitResult result) {
        // Logged on the core thread before the listener runs, so the log shows the result even if
        // the listener throws.
        AdLog.info("velvatra", "init finished, succeeded=" + result.getSuccessMediationIdList() + ", failed=" + result.getFailedMediationIdMap() + ", error=" + result.getErrorMsg());
        postCallback(new Runnable() {
            @Override
            public void run() {
                // The listener must not be null, because it is called here without a check.
                listener.onMediationInitFinished(result);
            }
        });
    }

    /**
     * Runs the task on the core thread. A LoadCallback that throws is told through onError.
     */
    public void runTask(final Runnable task) {
        // Every Throwable is caught and logged here, so none propagates into AsyncExecutor.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } catch (Throwable th) {
                    AdLog.error("velvatra", "task failed", th);
                    // The check is on the submitted task itself, not on the wrapper. onError may
                    // receive null when the Throwable has no message.
                    if (task instanceof LoadCallback) {
                        ((LoadCallback) task).onError(th.getMessage());
                    }
                }
            }
        }, CORE_TASKS);
    }

    public void postCallback(Runnable callback) {
        // Always posts, even from the main thread, so the callback runs after the current
        // main-thread work finishes.
        mainHandler.post(callback);
    }
}
