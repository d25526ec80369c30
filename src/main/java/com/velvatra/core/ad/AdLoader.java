/*
 * Runs one placement's load and show cycle. loadAd checks that the SDK is initialized and resolves
 * a timeout, then fetches the placement config through ConfigManager. From that config it builds
 * an MCLoadConfig and starts a MediationLoader, whose MediationCallback feeds each network result
 * back. Results either go into cachedAds, which is kept sorted, or are held in the FetchSession's
 * temp list. checkToCallbackResult, failLoad and the timeout path all share the session's
 * callbackDone flag, so each load reports success or failure once. Listener callbacks are posted
 * through CoreManager.postCallback and read the listener field only when they run, so a listener
 * that destroy clears before then receives nothing.
 */
package com.velvatra.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velvatra.core.api.AdSourceError;
import com.velvatra.core.api.AdSourceEvent;
import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdExListener;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;
import com.velvatra.core.api.MCAdStatusInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCInitListener;
import com.velvatra.core.api.MCInitResult;
import com.velvatra.core.api.MCLoadConfig;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.api.VELVATRAUtil;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.callback.AdSourceCallback;
import com.velvatra.core.common.AdFormats;
import com.velvatra.core.common.RefreshManager;
import com.velvatra.core.config.ConfigManager;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.FetchSession;
import com.velvatra.core.model.LoadResult;
import com.velvatra.core.model.MediationUnitInfo;
import com.velvatra.core.model.MediationUnitState;
import com.velvatra.core.model.TrackingFactory;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReporter;
import com.velvatra.core.task.AsyncExecutor;
import com.velvatra.core.task.LoadCallback;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.AdRequestFactory;
import com.velvatra.core.util.MediationConfigParser;
import com.velvatra.core.util.RevenueUtil;
import com.velvatra.core.util.ThrowableUtil;
import com.velvatra.reward.api.MCRewardedAdListener;
import com.velvatra.splash.api.MCAppOpenAdListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLoader {

    /**
     * Set by ShowAdTask to the adapter chosen for display, so that destroy can release the ad that
     * was shown after it left cachedAds.
     */
    public MCMediationAdapter winMCMediationAdapter;
    public Context context;

    /**
     * Candidates from finished loads, in the AdCandidate natural order. addToCache re-sorts the
     * list after every add, so index 0 is the candidate checkToCallbackResult reports.
     */
    public final List<AdCandidate> cachedAds;
    /**
     * Copied into the MCLoadConfig by buildLoadConfig when a config fetch succeeds, so changes
     * affect only loads whose config arrives later.
     */
    public final Map<String, Object> localExtras;
    public final Map<String, String> extras;
    public String placement;
    public String customData;

    public String adUnitId;
    public MCAdFormat adFormat;
    public String placementId;
    /**
     * Set once by destroy. After that, loadAd reports status 1 and returns without any listener
     * callback.
     */
    public boolean destroyed;
    public MCLoadConfig loadConfig;

    /**
     * Fallback for resolveTimeout when the cached placement config gives no timeout. When it is
     * null and no config timeout exists, no timer starts.
     */
    public Integer defaultTimeout;

    public MCAdListener adListener;
    public MCAdExListener adExListener;
    public MCAdRevenueListener adRevenueListener;
    public NetworkAdSourceEventListener sourceEventListener;

    /**
     * The loader started by the latest handleLoaded. MediationCallback.onFinished clears it, and
     * isLoading relies on it to refuse overlapping loads.
     */
    public MediationLoader currentLoader;
    public List<MediationLoader> loaders;

    public AdLoader(Context context, String placementId, MCAdFormat adFormat) {
        this.context = context;
        this.placementId = placementId;
        this.adFormat = adFormat;
        this.cachedAds = Collections.synchronizedList(new ArrayList<>());
        this.loaders = Collections.synchronizedList(new ArrayList<>());
        this.localExtras = new HashMap<>();
        this.extras = new HashMap<>();
        // Only the application-wide context is stored, and only when CoreManager has none yet, so
        // a later AdLoader never replaces it.
        if (CoreManager.getInstance().getContext() == null && context != null) {
            CoreManager.getInstance().setContext(context.getApplicationContext());
        }
    }

    /**
     * Zero and negative values are ignored, so an earlier positive timeout stays in effect.
     */
    public void setDefaultTimeout(int timeout) {
        if (timeout > 0) {
            this.defaultTimeout = timeout;
        }
    }

    /**
     * Does nothing here. MediationCallback routes collapse events to this method, so an override
     * receives them; notifyAdExpanded works the same way for expand events.
     */
    public void notifyAdCollapsed(MCAdInfo mCAdInfo) {
    }

    public void notifyAdExpanded(MCAdInfo mCAdInfo) {
    }

    public void notifyAdRevenuePaid(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdRevenuePaid, " + mCAdInfo);
        // The listener is read inside run rather than captured at call time, so a listener
        // replaced or cleared before the post runs decides who is called.
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdRevenueListener listener = AdLoader.this.adRevenueListener;
                if (listener != null) {
                    listener.onAdRevenuePaid(mCAdInfo);
                }
            }
        });
    }

    /**
     * True from handleLoaded until the loader reports finished. Both before the first load and
     * after onFinished the field is null, so the result is false.
     */
    public final boolean isLoading() {
        MediationLoader mediationLoader = this.currentLoader;
        return mediationLoader != null && !mediationLoader.isFinished();
    }

    /**
     * With false, checkToCallbackResult reports the head of the sorted cache directly and sends no
     * win or loss notices. Returning true routes it through reportBiddingResult.
     */
    public boolean isBiddingEnabled() {
        return false;
    }

    public void notifyAdVideoEnd(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdVideoEnd, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                // Only rewarded listeners receive video-end events. Other listener types silently
                // ignore them.
                if (listener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) listener).onRewardedVideoCompleted(mCAdInfo);
                }
            }
        });
    }

    public void notifyLoadTimeout() {
        // The early return only checks for a listener at call time. The posted task still delivers
        // the event only to app-open listeners.
        if (this.adListener == null) {
            return;
        }
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener instanceof MCAppOpenAdListener) {
                    ((MCAppOpenAdListener) listener).onAdLoadTimeout();
                }
            }
        });
    }

    public final void setLocalExtras(Map<String, Object> map) {
        // Clearing first means a null map empties the extras. If putAll throws partway, the map
        // keeps only what was copied before the failure.
        this.localExtras.clear();
        if (map != null) {
            try {
                this.localExtras.putAll(map);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public final List<AdCandidate> getSortedCache() {
        List<AdCandidate> sortedCache;
        // The copy is taken under the list's own lock, so sorting and iterating the snapshot
        // cannot race with adds and removes on cachedAds. Removing from the returned list does not
        // change the cache.
        synchronized (this.cachedAds) {
            sortedCache = new ArrayList<>(this.cachedAds);
        }
        Collections.sort(sortedCache);
        return sortedCache;
    }

    public MCLoadConfig getLoadConfig() {
        return this.loadConfig;
    }

    public void notifyRewardFailed(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] notifyAdRewardFailed, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) listener).onUserRewardFailed(mCAdInfo);
                }
            }
        });
    }

    public void notifyAdShow(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdShow, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener != null) {
                    listener.onAdDisplayed(mCAdInfo);
                }
            }
        });
    }

    public void notifyAdVideoStart(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdVideoStart, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) listener).onRewardedVideoStarted(mCAdInfo);
                }
            }
        });
    }

    public boolean hasCachedAds() {
        // Stops at the first ready candidate, but it still destroys and drops every not-ready
        // candidate ranked before it and queues a readiness report, so this check has side
        // effects.
        List<AdCandidate> readyAds = this.collectReadyAds(false);
        return readyAds != null && readyAds.size() > 0;
    }

    public void notifyLoadFinished() {
        AdLog.debug("velvatra", "[callback] onAdLoadFinished, " + this.loadConfig);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdExListener listener = AdLoader.this.adExListener;
                if (listener != null) {
                    listener.onAdLoadFinished();
                }
            }
        });
    }

    public final void startFetchTimer(FetchSession fetchSession, int timeout) {
        // When the session's timer fires, the task hands control back to this loader for the
        // session it was created with.
        FetchTimeoutTask fetchTimeoutTask = new FetchTimeoutTask(this, fetchSession);
        AdLog.debug("velvatra", this.placementId + ", start fetch timer, timeout=" + timeout);
        fetchSession.startTimer(fetchTimeoutTask, timeout);
    }

    public void removeOutdatedCaches(List<AdCandidate> list) {
        // Passing null means nothing is recorded for reporting; not-ready entries are only removed
        // and destroyed.
        this.removeNotReady(list, null);
    }


    public void notifyAdClosed(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdClose, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener != null) {
                    listener.onAdHidden(mCAdInfo);
                }
            }
        });
    }

    /**
     * Takes effect for callbacks posted afterwards and for callbacks already queued, because each
     * posted task reads the field when it runs.
     */
    public synchronized void setAdListener(MCAdListener mCAdListener) {
        this.adListener = mCAdListener;
    }

    public synchronized void setAdExListener(MCAdExListener mCAdExListener) {
        this.adExListener = mCAdExListener;
    }


    public synchronized void setAdRevenueListener(MCAdRevenueListener mCAdRevenueListener) {
        this.adRevenueListener = mCAdRevenueListener;
    }

    /**
     * Works on the list it is given and prunes not-ready entries from it first, logging each into
     * jSONArray. The head of the list is treated as the winner, so callers pass a sorted list.
     * With one candidate, only a win notice carrying its weight is sent. With several, the winner
     * learns the runner-up's price and every other candidate gets a loss notice.
     */
    public final AdCandidate reportBiddingResult(List<AdCandidate> list) {
        JSONArray jSONArray = new JSONArray();
        this.removeNotReady(list, jSONArray);
        int size = list.size();
        AdCandidate adCandidate = null;
        if (size == 0) {
            PlacementConfigSet currentConfig = CoreManager.getInstance().getPlacementConfigSet();
            String unitId = this.adUnitId;
            // Reason 4 is sent when no placement config set is cached yet, and 1 otherwise. A null
            // adUnitId is sent as an empty string.
            AdReporter.reportEmptyCache(AdRequestFactory.createTrackingRecord(unitId == null ? "" : unitId, this.placementId, currentConfig, 0, this.adFormat), currentConfig == null ? 4 : 1, jSONArray.toString());
            return null;
        } else if (size == 1) {
            try {
                adCandidate = list.get(0);
                MCMediationAdapter adapter = adCandidate.getAdapter();
                MCAdInfo adInfo = adCandidate.getAdInfo();
                Map<String, Object> notifyExtra = new HashMap<>();
                notifyExtra.put("weight", adapter.getLoadInfo().getWeight());
                AdLog.debug("velvatra", "getWinMediationAdapter, notify win ad info=" + adInfo + "\n, notifyExtra=" + notifyExtra + "\n " + adapter.getLoadInfo());
                // There is no runner-up, so the win is recorded with a null second record.
                this.reportWinPrice(adapter.getTrackingInfo(), null);
                adapter.notifyWin(notifyExtra);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            return adCandidate;
        } else {
            // Taken before the try block, so the head is still returned even if building or
            // sending the win notice throws.
            AdCandidate winner = list.get(0);
            MCMediationAdapter winAdapter = null;
            MCAdInfo winInfo = null;
            String waterfallInfo = null;
            try {
                winAdapter = list.get(0).getAdapter();
                winInfo = list.get(0).getAdInfo();
                AdCandidate second = list.get(1);
                IAdInfo secondInfo = second.getAdInfo();
                Map<String, Object> winExtra = new HashMap<>();
                // the runner-up's revenue is reported to the winner as the second price
                winExtra.put("second_price", RevenueUtil.getRevenue(secondInfo) * 1000.0d);
                try {
                    winExtra.put("bidding_name", second.getAdapter().getMediationName());
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                winExtra.put("origin_irld", secondInfo.getOriginJsonString());
                waterfallInfo = buildWaterfallInfo(list);
                // Waterfall details from candidates with other mediation ids are attached only
                // when the winner's mediation id is 1. buildWaterfallInfo returns null when there
                // are none.
                if (winInfo.getMediationId() == 1 && waterfallInfo != null) {
                    winExtra.put("waterfall_info", waterfallInfo);
                }
                winExtra.put("weight", winAdapter.getLoadInfo().getWeight());
                reportWinPrice(winAdapter.getTrackingInfo(), second.getAdapter().getTrackingInfo());
                winAdapter.notifyWin(winExtra);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // Loss notices are skipped entirely when the winner's adapter or info could not be
            // read above.
            if (!(winAdapter == null || winInfo == null)) {
                double winRevenue = RevenueUtil.getRevenue(winInfo);
                // every other candidate is told it lost against the winner's price
                for (int i = 1; i < list.size(); i++) {
                    try {
                        AdCandidate loser = list.get(i);
                        MCAdInfo lossInfo = loser.getAdInfo();
                        MCMediationAdapter lossAdapter = loser.getAdapter();
                        Map<String, Object> lossExtra = new HashMap<>();
                        try {
                            lossExtra.put("bidding_name", winAdapter.getMediationName());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        lossExtra.put("origin_irld", winInfo.getOriginJsonString());
                        if (lossInfo.getMediationId() == 1 && waterfallInfo != null) {
                            lossExtra.put("waterfall_info", waterfallInfo);
                        }
                        lossExtra.put("weight", lossAdapter.getLoadInfo().getWeight());
                        // "102" is used when the winner's revenue precision is exactly "exact",
                        // and "103" for any other value, including null.
                        String lossReason = TextUtils.equals(winInfo.getRevenuePrecision(), "exact") ? "102" : "103";
                        reportLossPrice(winAdapter.getTrackingInfo(), lossAdapter.getTrackingInfo(), lossReason);
                        // Every loser receives the same price, the winner's revenue times 1000. A
                        // failure for one loser is caught, so the loop continues with the next.
                        lossAdapter.notifyLoss(lossReason, winRevenue * 1000.0d, lossExtra);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
            return winner;
        }
    }

    public void setSourceEventListener(NetworkAdSourceEventListener networkAdSourceEventListener) {
        // This field is captured into a fresh forwarder by buildLoadParams, so a change only
        // reaches loads started after it.
        this.sourceEventListener = networkAdSourceEventListener;
    }

    public final void setExtras(Map<String, String> map) {
        this.extras.clear();
        if (map != null) {
            try {
                this.extras.putAll(map);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public LoadParams buildLoadParams(MCMediationConfig mediationConfig, AdTrackingRecord adTrackingRecord) {
        // Takes a snapshot of the current placement, customData, loadConfig and source listener
        // for one MediationLoader.
        LoadParams params = new LoadParams();
        params.context = this.context;
        params.adFormat = this.adFormat;
        params.mediationConfig = mediationConfig;
        params.loadConfig = this.loadConfig;
        params.trackingRecord = adTrackingRecord;
        params.placement = this.placement;
        params.customData = this.customData;
        params.sourceEventListener = new AdSourceEventForwarder(this.sourceEventListener);
        return params;
    }

    /**
     * status is only passed into the tracking record. The method reports and returns early in
     * three cases: when the SDK is not initialized, after destroy, and while a load is running.
     * Otherwise it calls onLoadStart and queues the fetch on CoreManager's task runner.
     */
    public void loadAd(int status) {
        if (!CoreManager.getInstance().isInitialized()) {
            AdReporter.reportLoadStatus(-1, this.placementId, "", "Please call init() first for initialization");
            // Fails with -5204 before any other check, so even a destroyed loader reports this
            // through its listener.
            notifyAdLoadFailed(new LoadError(-5204, "Please call init() first for initialization"));
            return;
        }
        // Called on every load with a listener that ignores the result. The load does not wait for
        // it.
        CoreManager.getInstance().init(new MCInitListener() {
            @Override
            public void onMediationInitFinished(MCInitResult mCInitResult) {
            }
        });
        // Unlike the uninitialized case, neither of these refusals sends any listener callback.
        if (this.destroyed) {
            AdLog.debug("velvatra", "can not load, ad handler has been destroyed");
            AdReporter.reportLoadStatus(1, this.placementId, this.adUnitId, "");
        } else if (isLoading()) {
            AdLog.debug("velvatra", "can not load, ad loader is loading");
            AdReporter.reportLoadStatus(2, this.placementId, this.adUnitId, "");
        } else {
            onLoadStart();
            CoreManager.getInstance().runTask(new LoadCallback() {
                @Override
                public void onError(String message) {
                    // Failures of the queued task are turned into a load failure with code -5200.
                    AdReporter.reportLoadStatus(3, AdLoader.this.placementId, "", message);
                    AdLoader.this.notifyAdLoadFailed(new LoadError(-5200, message));
                }

                @Override
                public void run() {
                    // Captured before the config fetch, so the time the fetch takes is subtracted
                    // from the timeout later.
                    final long elapsedRealtime = SystemClock.elapsedRealtime();
                    final FetchSession fetchSession = new FetchSession();
                    PlacementConfigSet configSet = CoreManager.getInstance().getPlacementConfigSet();
                    // Uses the config set cached before fetching, which may be null. In that case
                    // only defaultTimeout can start a timer here.
                    final int timeout = AdLoader.this.resolveTimeout(fetchSession, configSet);
                    AdLoader.this.startTimerIfNeeded(fetchSession, timeout);

                    String stat = RevenueUtil.getStat(AdLoader.this.context);
                    final AdTrackingRecord adTrackingRecord = fetchSession.trackingRecord = AdRequestFactory.createTrackingRecord(stat,
                            AdLoader.this.placementId, configSet, status, AdLoader.this.adFormat);

                    // The cached set is passed in, while onSuccess receives the set to use for
                    // this load.
                    ConfigManager.getInstance(AdLoader.this.context).fetchConfig(configSet, new ConfigManager.ConfigCallback() {
                        @Override
                        public void onSuccess(PlacementConfigSet placementConfigSet) {
                            MCMediationConfig mediationConfig = MediationConfigParser.parseMediationConfig(placementConfigSet);
                            if (mediationConfig == null) {
                                onFailure("Failed to load ad, mediation config error");
                                return;
                            }
                            PlacementConfig placementConfig = placementConfigSet.getPlacementConfig(AdLoader.this.placementId);
                            if (placementConfig == null) {
                                onFailure("Failed to load ad, place config error");
                            } else if (!placementConfig.hasMediationUnits()) {
                                onFailure("Failed to load ad, no mediation unit in place config");
                            } else if (AdLoader.this.adFormat != AdFormats.AdFormatMapper.toAdFormat(placementConfig.getFormat())) {
                                onFailure("Failed to load ad, call api for mismatch format");
                            } else {
                                AdRequestFactory.applyConfig(adTrackingRecord, placementConfigSet, placementConfig);
                                // what is left of the timeout after fetching the config; with
                                // none at load start, the placement's own timeout
                                int remaining = (timeout > 0 || !placementConfig.hasTimeout() ? timeout : placementConfig.getTimeout()) - ((int) (SystemClock.elapsedRealtime() - elapsedRealtime));
                                // For example, with a 5000 ms timeout and a fetch that took 300
                                // ms, remaining is 4700. With no timeout at load start and a 3000
                                // ms placement timeout, a 200 ms fetch leaves 2800.
                                AdLoader.this.startTimerAfterStrategy(fetchSession, remaining, placementConfig);
                                // A null result means no usable ad source, which is reported as a
                                // config failure.
                                AdLoader.this.loadConfig = MediationConfigParser.buildLoadConfig(mediationConfig, placementConfig, AdLoader.this.localExtras, AdLoader.this.extras, remaining, adTrackingRecord);
                                if (AdLoader.this.loadConfig == null) {
                                    onFailure("Failed to load ad, no ad source or any valid source");
                                    return;
                                }
                                AdLoader.this.handleLoaded(fetchSession, mediationConfig, adTrackingRecord);
                            }
                        }

                        @Override
                        public void onFailure(String message) {
                            // Always uses the reporting path, which tracks event 10, reports the
                            // config failure, then notifies failure and load-finished.
                            AdLoader.this.reportLoadFailure(true, message, adTrackingRecord);
                        }
                    });
                    // Refresh is started from the pre-fetch config set, so it is skipped whenever
                    // no set was cached yet.
                    if (CoreManager.getInstance().isRefreshEnabled() && configSet != null) {
                        RefreshManager refreshManager = CoreManager.getInstance().getRefreshManager();
                        if (refreshManager != null) {
                            refreshManager.startRefreshes(configSet.getRefreshSettings());
                        }
                    }
                }
            });
        }
    }



    /**
     * Zero or negative means no timeout is known yet. startTimerAfterStrategy may still start one
     * once the fresh config arrives.
     */
    public final void startTimerIfNeeded(FetchSession fetchSession, int timeout) {
        if (timeout > 0) {
            this.startFetchTimer(fetchSession, timeout);
        }
    }

    /**
     * Covers loads that had no timeout before the config fetch. The isTimerStarted check keeps the
     * timer from running twice for one session.
     */
    public final void startTimerAfterStrategy(FetchSession fetchSession, int timeout, PlacementConfig placementConfig) {
        if (placementConfig.hasTimeout() && !fetchSession.isTimerStarted()) {
            AdLog.debug("velvatra", this.placementId + ", need to start timer after get strategy");
            startFetchTimer(fetchSession, timeout);
        }
    }

    /**
     * Empty hook, called on the caller's thread just before the load task is queued.
     */
    public void onLoadStart() {
    }

    public final void onFetchTimeout(FetchSession fetchSession) {
        AdLog.debug("velvatra", this.placementId + ", fetch ad has timeout");

        // Marked first so that onAdLoadSuccess and cacheOrTemp stop holding results back. Temp
        // results are then flushed and the cache is checked.
        fetchSession.markTimedOut();
        this.checkToCallbackResult(fetchSession, true);
        // callbackDone is still false here only when the cache was empty. The listener then gets
        // onAdLoadTimeout, and a result arriving later can still trigger onAdLoaded.
        if (!fetchSession.callbackDone.get()) {
            AdLog.debug("velvatra", this.placementId + ", callback timeout");
            notifyLoadTimeout();
        }
    }


    /**
     * report controls only the tracking event and the config-failure report. Both listener
     * notifications are posted in either case, with error code -5202.
     */
    public final void reportLoadFailure(boolean report, String message, AdTrackingRecord adTrackingRecord) {
        LoadError loadError = new LoadError(-5202, message);
        if (report) {
            AdEventTracker.getInstance(this.context).track(10, adTrackingRecord);
            AdReporter.reportConfigFailed(adTrackingRecord, loadError);
        }
        this.notifyAdLoadFailed(loadError);
        this.notifyLoadFinished();
    }

    public synchronized void handleLoaded(FetchSession fetchSession, MCMediationConfig mediationConfig, AdTrackingRecord adTrackingRecord) {
        // The start time stamped here is what checkToCallbackResult subtracts from to get the load
        // duration.
        this.adUnitId = adTrackingRecord.getAdUnitId();
        adTrackingRecord.setLoadStartTime(SystemClock.elapsedRealtime());
        adTrackingRecord.setActive(true);
        AdEventTracker.getInstance(this.context).track(10, adTrackingRecord);
        LoadParams params = this.buildLoadParams(mediationConfig, adTrackingRecord);
        MediationLoader mediationLoader = new MediationLoader(params);
        // The callback is attached before start so results produced during start reach this
        // session.
        mediationLoader.callback = new MediationCallback(mediationLoader, fetchSession);
        this.loaders.add(mediationLoader);
        // Registering the loader before start makes isLoading true until
        // MediationCallback.onFinished clears it.
        this.currentLoader = mediationLoader;
        mediationLoader.start();
    }

    /**
     * Idempotent through destroyed; a second call only logs. The shown adapter is destroyed first,
     * then each cached adapter, and a failure on one cached adapter does not stop the rest.
     */
    public synchronized void destroy() {
        AdLog.debug("call destroy, placementId=" + this.placementId);
        if (!destroyed) {
            destroyed = true;
            if (winMCMediationAdapter != null) {
                AdLog.debug("velvatra", "the destroy method is called, start to destroy showing ad, " + winMCMediationAdapter.getLoadInfo());
                winMCMediationAdapter.destroy();
            }
            try {
                List<AdCandidate> sortedCache = getSortedCache();
                if (sortedCache != null && sortedCache.size() > 0) {
                    for (AdCandidate adCandidate : sortedCache) {
                        try {
                            MCMediationAdapter adapter = adCandidate.getAdapter();
                            AdLog.debug("velvatra", "the destroy method is called, start to destroy cached ad, " + adapter.getLoadInfo());
                            adapter.destroy();
                        } catch (Throwable th) {
                            AdLog.error("velvatra", "destroy error", th);
                            th.printStackTrace();
                        }
                    }
                    cachedAds.clear();
                }
            } catch (Throwable th2) {
                // Only errors outside the per-adapter try, such as taking the snapshot, end up
                // here. They are reported, and the listeners are still cleared below.
                AdReporter.reportException("unexpected destroy error", th2.getMessage() + ", " + ThrowableUtil.formatStackTrace(th2.getStackTrace()), CoreManager.getInstance().getAppKey(), "");
            }
            // Clearing these makes queued posted callbacks find null and do nothing. adExListener
            // is left as it is.
            this.adListener = null;
            this.adRevenueListener = null;
            this.sourceEventListener = null;
            this.context = null;
        } else {
            AdLog.debug("destroy api has been called, do nothing, " + this.loadConfig);
        }
    }

    public void notifyAdLoaded(final MCLoadInfo mCLoadInfo, final MCAdInfo mCAdInfo, final MCNativeAd mCNativeAd) {
        // Only the ad info reaches onAdLoaded. The load info and native ad are not passed to the
        // listener here.
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener != null) {
                    listener.onAdLoaded(mCAdInfo);
                }
            }
        });
    }

    public void notifyAdLoadFailed(final MCError error) {
        AdLog.debug("velvatra", "[callback] onAdLoadFailed, " + error);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }
        });
    }

    public void notifyAdClicked(MCAdInfo mCAdInfo) {
        AdLog.debug("velvatra", "[callback] onAdClick, " + mCAdInfo);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                if (listener != null) {
                    listener.onAdClicked(mCAdInfo);
                }
            }
        });
    }

    public void notifyAdDisplayFailed(final MCAdInfo mCAdInfo, final MCAdapterError mCAdapterError) {
        AdLog.debug("velvatra", "[callback] onAdDisplayFailed, " + mCAdInfo + ", " + mCAdapterError);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                // The adapter error is wrapped in a LoadError with the AD_DISPLAY_FAILED code and
                // message. Its map is keyed by mediation placement id, and an empty id leaves the
                // map empty.
                if (AdLoader.this.adListener != null) {
                    Map<String, MCAdapterError> adapterErrors = new HashMap<>();
                    String mediationPlacementId = mCAdInfo.getMediationPlacementId();
                    if (!TextUtils.isEmpty(mediationPlacementId)) {
                        adapterErrors.put(mediationPlacementId, mCAdapterError);
                    }

                    AdLoader.this.adListener.onAdDisplayFailed(mCAdInfo, new LoadError(MCAdapterError.AD_DISPLAY_FAILED.getErrorCode(), MCAdapterError.AD_DISPLAY_FAILED.getErrorMessage(), adapterErrors));
                }
            }
        });
    }

    public void notifyUserRewarded(final MCAdInfo mCAdInfo, final MCReward mCReward) {
        AdLog.debug("velvatra", "[callback] onAdReward, " + mCAdInfo + ", " + mCReward);
        CoreManager.getInstance().postCallback(new Runnable() {
            @Override
            public void run() {
                MCAdListener listener = AdLoader.this.adListener;
                // Rewards go only to rewarded listeners. For other listener types the event is
                // dropped.
                if (listener instanceof MCRewardedAdListener) {
                    ((MCRewardedAdListener) listener).onUserRewarded(mCAdInfo, mCReward);
                }
            }
        });
    }

    /**
     * Walks a sorted snapshot. Each not-ready candidate is logged with result 0 and reason 0,
     * destroyed on the UI thread, and afterwards removed from cachedAds. Each ready one is logged
     * with result 1. With collectAll false the walk stops at the first ready candidate, so
     * candidates after it are neither checked nor pruned.
     */
    public final List<AdCandidate> collectReadyAds(boolean collectAll) {
        final List<AdCandidate> sortedCache = getSortedCache();
        List<AdCandidate> notReadyAds = new ArrayList<>();
        final JSONArray jSONArray = new JSONArray();
        final List<AdCandidate> readyAds = new ArrayList<>();
        if (sortedCache.size() > 0) {
            for (AdCandidate adCandidate : sortedCache) {
                try {
                    final MCMediationAdapter adapter = adCandidate.getAdapter();
                    if (!adapter.isAdReady()) {
                        if (VELVATRA.isLogDebug()) {
                            AdLog.debug("velvatra", "isAdReady removeOutdatedCache: " + adCandidate.getAdInfo());
                        }
                        this.appendTrackingRecord(jSONArray, adapter.getTrackingInfo(), false, 0);
                        notReadyAds.add(adCandidate);
                        VELVATRAUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.destroy();
                            }
                        });
                    } else {
                        AdLog.debug("is ad ready? true\n " + adCandidate.getAdInfo());
                        readyAds.add(adCandidate);
                        this.appendTrackingRecord(jSONArray, adapter.getTrackingInfo(), true, -1);
                        if (!collectAll) {
                            break;
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            if (!notReadyAds.isEmpty()) {
                // Removed in one batch after the loop rather than during it, because the loop
                // iterates a copy.
                this.cachedAds.removeAll(notReadyAds);
            }
        }

        // The readiness report runs off the calling thread and is queued even when the cache was
        // empty. In that case it uses the same reason 4 or 1 convention as reportBiddingResult.
        AsyncExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (readyAds.size() > 0) {
                        AdReporter.reportReadyCheck(true, -1, readyAds.get(0).adapter.getTrackingInfo(), jSONArray);
                    } else {
                        PlacementConfigSet currentConfig = CoreManager.getInstance().getPlacementConfigSet();
                        AdReporter.reportReadyCheck(false, currentConfig == null ? 4 : 1,
                                AdRequestFactory.createTrackingRecord("", placementId, currentConfig, 0, adFormat), jSONArray);
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        }, 8);

        return readyAds;
    }

    /**
     * Stored on this loader and copied into LoadParams at the next handleLoaded, so it does not
     * affect a load already running.
     */
    public void setPlacement(String placement) {
        AdLog.debug("velvatra", "setPlacement, placement=" + placement);
        this.placement = placement;
    }

    /**
     * Caches or holds the result, then calls back immediately unless all four of these hold: the
     * session waits for all results, fromTask is false, the timeout is positive, and it has not
     * expired. For example, a wait-for-all session with a 3000 ms timer that has not fired just
     * waits. A later fromTask result or the timeout then triggers the callback.
     */
    public final synchronized void onAdLoadSuccess(FetchSession fetchSession, LoadResult loadResult, boolean fromTask) {
        this.cacheOrTemp(fetchSession, loadResult, fromTask);
        StringBuilder sb = new StringBuilder("mediation onAdLoadSuccess, ad info=");
        sb.append(loadResult.adInfo);
        sb.append("\n ");
        sb.append(loadResult.loadInfo);
        sb.append((loadResult.nativeAd != null) ? "\n mcNativeAd=" + loadResult.nativeAd : "");
        AdLog.debug("velvatra", sb.toString());
        if (!fetchSession.isWaitingForAll() || fromTask || fetchSession.getTimeout() <= 0 || fetchSession.timedOut.get()) {
            this.checkToCallbackResult(fetchSession, false);
        } else {
            AdLog.debug(this.placementId + ", not all has been completed yet, and the timeout has not yet expired, so need to wait");
        }
    }

    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> map) {
        AdLog.debug("velvatra", "call showAd, " + this.loadConfig);
        // The winner is chosen and removed from the cache inside ShowAdTask, under this loader's
        // lock.
        CoreManager.getInstance().runTask(new ShowAdTask(this, activity, viewGroup, map));
    }

    public void setCustomData(String customData) {
        AdLog.debug("velvatra", "setCustomData, customData=" + customData);
        this.customData = customData;
    }

    public final void addToCache(LoadResult loadResult) {
        MCAdInfo adInfo = loadResult.adInfo;
        MCMediationAdapter adapter = loadResult.adapter;
        MCNativeAd nativeAd = loadResult.nativeAd;
        // Native and ad-view formats skip pruning. Other formats destroy and drop not-ready
        // entries from cachedAds before the new ad is compared with them.
        if (!(this.adFormat == MCAdFormat.NATIVE || this.adFormat.isAdViewAd())) {
            removeOutdatedCaches(cachedAds);
        }
        boolean shouldAdd = true;
        if (this.cachedAds.size() > 0) {
            Iterator<AdCandidate> it = this.cachedAds.iterator();
            while (it.hasNext()) {
                AdCandidate next = it.next();
                // Candidates already marked selected are never compared, so they are neither
                // replaced nor allowed to block the new ad.
                if (next.selected) {
                    continue;
                }
                MCAdInfo cachedInfo = next.getAdInfo();
                MCMediationAdapter cachedAdapter = next.getAdapter();
                // Only the first non-selected entry with the same mediation id and mediation
                // placement id is considered. For example, a cached 1.2 against a new 1.5 is
                // destroyed and removed, while a new 1.2 or lower is not added.
                if (adInfo.getMediationId() == cachedInfo.getMediationId() && TextUtils.equals(adInfo.getMediationPlacementId(), cachedInfo.getMediationPlacementId())) {
                    // the same unit is already cached; keep it unless the new ad pays more
                    if (RevenueUtil.getRevenue(adInfo) <= RevenueUtil.getRevenue(cachedInfo)) {
                        shouldAdd = false;
                        break;
                    }
                    if (cachedAdapter != null) {
                        try {
                            cachedAdapter.destroy();
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    }
                    it.remove();
                    break;
                }
            }
        }
        if (shouldAdd) {
            AdLog.debug("velvatra", "add cache, ad info=" + adInfo + ", adapter=" + adapter + (nativeAd != null ? ", mcNativeAd=" + nativeAd : ""));
            this.cachedAds.add(new AdCandidate(adapter, adInfo, nativeAd));
        }
        // Re-sorting keeps the ordering that checkToCallbackResult and getSortedCache rely on for
        // picking index 0.
        if (this.cachedAds.size() > 1) {
            Collections.sort(this.cachedAds);
        }
    }

    /**
     * Collects the waterfall JSON of candidates whose mediation id is not 1, skipping any that
     * throw. It returns null when none were found, so callers leave out waterfall_info.
     */
    public final String buildWaterfallInfo(List<AdCandidate> list) {
        JSONArray jSONArray = new JSONArray();
        for (AdCandidate adCandidate : list) {
            try {
                if (adCandidate.getAdInfo().getMediationId() != 1) {
                    JSONObject jSONObject = adCandidate.getAdapter().getWfJSONObject();
                    if (jSONObject != null) {
                        jSONArray.put(jSONObject);
                    }
                }
            } catch (Throwable unused) {
            }
        }
        if (jSONArray.length() == 0) {
            return null;
        }
        return jSONArray.toString();
    }

    /**
     * Removes from whichever list it is given. addToCache and checkToCallbackResult pass cachedAds
     * itself, while ShowAdTask passes a snapshot. Ad-view formats and empty lists return
     * untouched. A null jSONArray skips logging but still prunes.
     */
    public void removeNotReady(List<AdCandidate> sortedCache, JSONArray jSONArray) {
        if (this.adFormat.isAdViewAd()) {
            return;
        }
        if (sortedCache.size() == 0) {
            return;
        }
        Iterator<AdCandidate> it = sortedCache.iterator();
        while (it.hasNext()) {
            try {
                AdCandidate next = it.next();
                final MCMediationAdapter adapter = next.getAdapter();
                if (!adapter.isAdReady()) {
                    if (VELVATRA.isLogDebug()) {
                        AdLog.debug("velvatra", "removeOutdatedCache: " + next.getAdInfo());
                    }
                    if (jSONArray != null) {
                        appendTrackingRecord(jSONArray, adapter.getTrackingInfo(), false, 0);
                    }
                    it.remove();
                    // The adapter is already out of the list when its destroy is posted to the UI
                    // thread.
                    VELVATRAUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.destroy();
                        }
                    });
                } else if (jSONArray != null) {
                    appendTrackingRecord(jSONArray, adapter.getTrackingInfo(), true, -1);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Null results are ignored. A result is held in the session's temp list only when four things
     * are true: the session waits for all results, the unit's load mode is TEMP, the timer has not
     * fired, and the flag is false. Every other result goes straight to the cache.
     */
    public final void cacheOrTemp(FetchSession fetchSession, LoadResult loadResult, boolean timeout) {
        if (loadResult == null) {
            return;
        }
        if (fetchSession.isWaitingForAll()) {
            MediationUnitState unitState = fetchSession.getUnitState();
            // results are held back until the session is ready to call back
            if (unitState != null && unitState.getLoadMode() == PlacementConfig.LoadMode.TEMP && !fetchSession.timedOut.get() && !timeout) {
                AdLog.debug("velvatra", "add temp cache, ad info=" + loadResult.adInfo + ", adapter=" + loadResult.adapter + (loadResult.nativeAd != null ? ", mcNativeAd=" + loadResult.nativeAd : ""));
                fetchSession.addTempResult(loadResult);
                return;
            }
        }
        this.addToCache(loadResult);
    }

    public final void checkToCallbackResult(FetchSession fetchSession, boolean timeout) {
        if (fetchSession != null) {
            // Temp results are added to the cache before the emptiness check, so held results
            // count toward the callback.
            List<LoadResult> tempResults = fetchSession.getTempResults();
            if (!tempResults.isEmpty()) {
                AdLog.debug("velvatra", "checkToCallbackResult, handle temp cache");
                for (LoadResult loadResult : tempResults) {
                    this.addToCache(loadResult);
                }
            }
        }
        // With an empty cache, callbackDone stays false, so a later result or the timeout can
        // still produce the one callback.
        if (this.cachedAds.isEmpty()) {
            AdLog.debug("velvatra", "checkToCallbackResult, no cache, do nothing");
            AdReporter.reportLoadStatus(4, this.placementId, this.adUnitId, "empty ad");
        } else if (!fetchSession.callbackDone.getAndSet(true)) {
            fetchSession.cancelTimer();
            AdCandidate adCandidate = this.cachedAds.get(0);
            MCAdInfo adInfo = adCandidate.getAdInfo();
            if (isBiddingEnabled()) {
                // With bidding enabled, pruning can empty the cache, which ends in the status 5
                // report below instead of a callback.
                adCandidate = this.reportBiddingResult(this.cachedAds);
                if (adCandidate != null) {
                    adInfo = adCandidate.getAdInfo();
                } else {
                    adInfo = null;
                }
            }
            if (adCandidate == null || adInfo == null) {
                AdReporter.reportLoadStatus(5, this.placementId, this.adUnitId, "empty ad cache");
                return;
            }
            // The duration is measured from the start time recorded on the unit state's tracking
            // record.
            AdTrackingRecord trackingRecord = fetchSession.getUnitState().getTrackingRecord();
            trackingRecord.setLoadDuration(SystemClock.elapsedRealtime() - trackingRecord.getLoadStartTime());
            trackingRecord.setActive(true);
            AdEventTracker.getInstance(this.context).track(12, trackingRecord);
            this.reportLoadResult(fetchSession, trackingRecord, fetchSession.timedOut.get(), adCandidate, timeout);
            // The candidate stays in cachedAds; it is removed only when ShowAdTask selects it for
            // display.
            notifyLoaded(adCandidate.getAdapter().getLoadInfo(), adCandidate, adInfo, adCandidate.nativeAd);
        }
    }

    public void notifyLoaded(MCLoadInfo mCLoadInfo, AdCandidate adCandidate, MCAdInfo mCAdInfo, MCNativeAd mCNativeAd) {
        AdLog.debug("velvatra", "[callback] onAdLoaded, " + mCLoadInfo);
        // Passes null as the native ad, so notifyAdLoaded receives only the load and ad info.
        notifyAdLoaded(mCLoadInfo, mCAdInfo, null);
    }

    public final synchronized void failLoad(FetchSession fetchSession, MCError error) {
        // Shares callbackDone with checkToCallbackResult, so an error arriving after a successful
        // callback is ignored, and the reverse also holds.
        if (!fetchSession.callbackDone.getAndSet(true)) {
            fetchSession.cancelTimer();
            AdReporter.reportLoadFailed(fetchSession.getUnitState(), error);
            this.notifyAdLoadFailed(error);
        }
    }

    public MCAdStatusInfo getAdStatus() {
        // collectAll true checks every candidate, so this also prunes and destroys every not-ready
        // one. readyInfos stays null when nothing is ready.
        List<AdCandidate> readyAds = collectReadyAds(true);
        boolean hasReady = readyAds != null && readyAds.size() > 0;
        List<MCAdInfo> readyInfos = null;
        if (hasReady) {
            readyInfos = new ArrayList<>();
            for (AdCandidate adCandidate : readyAds) {
                readyInfos.add(adCandidate.getAdInfo());
            }
        }
        return new MCAdStatusInfo(isLoading(), hasReady, readyInfos);
    }

    public final void reportWinPrice(AdTrackingRecord winRecord, AdTrackingRecord secondRecord) {
        // secondRecord may be null when there was a single candidate. Event 22 is tracked only
        // when a winner record exists.
        if (winRecord != null) {
            winRecord.setWinInfo(TrackingFactory.createWinInfo(winRecord, secondRecord));
            AdEventTracker.getInstance(this.context).track(22, winRecord);
        }
    }

    public final void reportLossPrice(AdTrackingRecord winRecord, AdTrackingRecord lossRecord, String reason) {
        // Both records are needed, so a loss without either one is neither recorded nor tracked as
        // event 23.
        if (!(winRecord == null || lossRecord == null)) {
            lossRecord.setLossInfo(TrackingFactory.createLossInfo(winRecord, lossRecord, reason));
            AdEventTracker.getInstance(this.context).track(23, lossRecord);
        }
    }

    /**
     * A null record produces an object holding only result and reason. A reason of -1 leaves
     * reason out. The object is appended even if a put threw partway.
     */
    public final void appendTrackingRecord(JSONArray jSONArray, AdTrackingRecord adTrackingRecord, boolean ready, int reason) {
        JSONObject jSONObject = new JSONObject();
        try {
            if (adTrackingRecord != null) {
                jSONObject.put("mediation_id", adTrackingRecord.getMediationId());
                jSONObject.put("unit_id", adTrackingRecord.getMediationUnitId());
                jSONObject.put("nw_firm_id", adTrackingRecord.getNetworkFirmId());
                jSONObject.put("nw_firm_name", adTrackingRecord.getNetworkFirmName());
                jSONObject.put("mm_nw_ver", adTrackingRecord.getNetworkVersion());
            }
            jSONObject.put("result", ready ? 1 : 0);
            if (reason != -1) {
                jSONObject.put("reason", reason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        jSONArray.put(jSONObject);
    }

    public final void reportLoadResult(FetchSession fetchSession, AdTrackingRecord adTrackingRecord, boolean timedOut, AdCandidate adCandidate, boolean fromTimeout) {
        int timeout = fetchSession.getTimeout();
        // Fill results are reported only for sessions with a positive timeout. timedOut is the
        // session's flag, and fromTimeout is true only when the call came through onFetchTimeout.
        if (timeout > 0) {
            MediationUnitInfo mediationUnitInfo = adCandidate.getAdapter().getLoadInfo().getMediationUnitInfo();
            AdReporter.reportFillResult(adTrackingRecord, timeout, timedOut, fromTimeout, mediationUnitInfo.getUnitType(), mediationUnitInfo.getPriority(), adCandidate.getAdapter().getTrackingInfo().getNetworkUnitId(), mediationUnitInfo.getGroupId());
        }
    }

    /**
     * Also copies the cached placement's strategy into the session. Priority is the placement
     * timeout, then defaultTimeout, then 0. For example, a placement timeout of 4000 with a
     * default of 6000 gives 4000. No config set and a null default gives 0, so no timer starts.
     */
    public final int resolveTimeout(FetchSession fetchSession, PlacementConfigSet placementConfigSet) {
        PlacementConfig placementConfig;
        Integer timeout = null;
        if (!(placementConfigSet == null || (placementConfig = placementConfigSet.getPlacementConfig(this.placementId)) == null)) {
            fetchSession.setStrategy(placementConfig.getStrategy());
            if (placementConfig.hasTimeout()) {
                timeout = placementConfig.getTimeout();
            }
        }
        if (timeout == null) {
            timeout = this.defaultTimeout;
        }
        if (timeout != null) {
            return timeout;
        }
        return 0;
    }

    /**
     * Wraps the listener present when the load started. It checks for null before posting, and
     * again when the post runs.
     */
    public class AdSourceEventForwarder implements NetworkAdSourceEventListener {
        public NetworkAdSourceEventListener listener;

        public AdSourceEventForwarder(NetworkAdSourceEventListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyAdSourceEvent(final AdSourceEvent event, final MCAdInfo adInfo, final AdSourceError adSourceError) {
            AdLog.debug("velvatra", placementId + ", callback notifyAdSourceEvent: " + event + ", adInfo=" + adInfo + ", adSourceError=" + adSourceError);
            if (this.listener == null) {
                return;
            }
            CoreManager.getInstance().postCallback(new Runnable() {
                @Override
                public void run() {
                    NetworkAdSourceEventListener current = AdSourceEventForwarder.this.listener;
                    if (current != null) {
                        current.notifyAdSourceEvent(event, adInfo, adSourceError);
                    }
                }
            });
        }
    }

    /**
     * Binds one MediationLoader to its FetchSession, so results from an older load settle only
     * that load's session and callbackDone flag.
     */
    public class MediationCallback implements AdSourceCallback {
        public MediationLoader loader;
        public FetchSession fetchSession;

        public MediationCallback(MediationLoader mediationLoader, FetchSession fetchSession) {
            this.loader = mediationLoader;
            this.fetchSession = fetchSession;
        }

        /**
         * Any exception while caching or calling back is turned into failLoad with code -5200,
         * with the mediation id appended when known. It takes effect only if the session has not
         * called back yet.
         */
        public void onMediationResult(LoadResult loadResult, boolean fromTask) {
            try {
                onAdLoadSuccess(this.fetchSession, loadResult, fromTask);
            } catch (Throwable th) {
                String message = th.getMessage();
                if (loadResult != null) {
                    if (loadResult.loadInfo != null) {
                        message = message + ", mediationId=" + loadResult.loadInfo.getMediationId();
                    }
                }
                failLoad(this.fetchSession, new LoadError(-5200, message));
                AdReporter.reportException("unexpected error", th.getMessage() + ", " + ThrowableUtil.formatStackTrace(th.getStackTrace()), CoreManager.getInstance().getAppKey(), "");
            }
        }

        public void onFinished() {
            // Cleared under the AdLoader lock, and only if this loader is still the current one,
            // so a newer load is not marked idle.
            synchronized (AdLoader.this) {
                AdLoader.this.loaders.remove(this.loader);
                if (AdLoader.this.currentLoader == this.loader) {
                    AdLoader.this.currentLoader = null;
                }
            }
            // Posted after the loader is removed, so the listener sees isLoading false once
            // finished.
            AdLoader.this.notifyLoadFinished();
        }

        public void onError(MCError mCError) {
            failLoad(this.fetchSession, mCError);
        }

        public void onDisplayError(MCAdapterError mCAdapterError, boolean completed) {
            // Gives a timed session with a live timer a chance to call back early with whatever is
            // cached, when the flag is true.
            if (completed && this.fetchSession.getTimeout() > 0 && !this.fetchSession.timedOut.get()) {
                checkToCallbackResult(this.fetchSession, false);
            }
        }

        @Override
        public void onAdExpanded(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdExpanded(mCAdInfo);
        }

        @Override
        public void onAdCollapsed(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdCollapsed(mCAdInfo);
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdRevenuePaid(mCAdInfo);
        }

        @Override
        public void onAdShow(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdShow(mCAdInfo);
        }

        @Override
        public void onAdClick(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdClicked(mCAdInfo);
        }

        @Override
        public void onAdClose(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdClosed(mCAdInfo);
        }

        @Override
        public void onAdVideoStart(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdVideoStart(mCAdInfo);
        }

        @Override
        public void onAdVideoEnd(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyAdVideoEnd(mCAdInfo);
        }

        @Override
        public void onAdRewardFailed(MCAdInfo mCAdInfo) {
            AdLoader.this.notifyRewardFailed(mCAdInfo);
        }

        @Override
        public void onAdReward(MCAdInfo mCAdInfo, MCReward mCReward) {
            AdLoader.this.notifyUserRewarded(mCAdInfo, mCReward);
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo mCAdInfo, MCAdapterError mCAdapterError) {
            AdLoader.this.notifyAdDisplayFailed(mCAdInfo, mCAdapterError);
        }
    }
}
