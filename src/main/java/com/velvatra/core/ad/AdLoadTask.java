/*
 * Runs one load request for one placement and settles its outcome once. setRequest must come
 * first, since it supplies the timeout and everything startLoad reads. startLoad arms a timeout
 * timer, fills an AdRequestConfig, tracks the load start and hands the config to the
 * MediationDispatcher for the load info's mediation id. Results come back through
 * ForwardingListener into the synchronized onSuccess or onFailure, where the first result wins. A
 * timeout only flags the task and tells the listener, so a late result is still delivered and
 * marked as timed out.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.event.AdEvents;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.LoadResult;
import com.velvatra.core.scheduler.ScheduledTask;
import com.velvatra.core.scheduler.TaskScheduler;
import com.velvatra.core.report.AdEventTracker;
import com.velvatra.core.report.AdReporter;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.util.AdRequestFactory;

public class AdLoadTask {
    public static final String TAG = "ad_task";
    /**
     * Null until the first success (true) or failure (false); later results are ignored once it is
     * set.
     */
    public Boolean loadResult;
    /**
     * Set by onTimeout and never cleared; onSuccess and onFailure read it to mark late results.
     */
    public boolean timedOut;
    public String requestId;
    public AdLoadCallback listener;
    public ScheduledTask timeoutTask;
    public long timeoutMillis;
    public AdRequest request;

    public AdLoadTask() {
        // The id has the form "<creation millis>_<hashCode>".
        requestId = System.currentTimeMillis() + "_" + hashCode();
    }

    public MCLoadInfo getLoadInfo() {
        return request.loadInfo;
    }

    public String getPlacementId() {
        MCLoadInfo info = request.loadInfo;
        // Returns an empty string when the request has no load info.
        return info != null ? info.getPlacementId() : "";
    }

    public void setRequest(AdRequest request) {
        this.request = request;
        // The timeout is the load config's next-ad interval. request is null until this runs, so
        // startLoad, startTimeoutTimer and the getters throw if called first.
        timeoutMillis = request.loadParams.loadConfig.getNextAdInterval();
    }

    public void setListener(AdLoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Synchronized with onSuccess and onFailure, so a timeout and a result cannot interleave. When
     * a result is already set the timeout is dropped. loadResult is left null here, so the load
     * can still succeed or fail afterwards.
     */
    public final synchronized void onTimeout() {
        if (loadResult != null) {
            return;
        }

        AdLog.debug(TAG, "the placement 's load has timeout, " + request.loadInfo);

        timedOut = true;
        if (listener != null) {
            listener.onLoadTimeout();
        }
    }

    // True while no result has arrived yet or the load finished without timing out.
    public boolean isPending() {
        // It returns false only when a result arrived after a timeout.
        return loadResult == null || !timedOut;
    }

    public Boolean getLoadResult() {
        return loadResult;
    }

    public String getRequestId() {
        return requestId;
    }

    public final void startTimeoutTimer() {
        timeoutTask = new ScheduledTask() {
            @Override
            public void run() {
                onTimeout();
            }
        };

        AdLog.debug(TAG, "startShortTimeout, timeout=" + timeoutMillis + ", " + request.loadInfo);
        TaskScheduler.getInstance().schedule(timeoutTask, timeoutMillis, false);
    }

    public void startLoad() {
        // The timer is armed before dispatch, so a dispatcher that never calls back still ends in
        // onTimeout.
        startTimeoutTimer();

        LoadParams loadParams = request.loadParams;
        AdRequestConfig requestConfig = new AdRequestConfig();

        requestConfig.mediationInfo = request.mediationInfo;
        requestConfig.loadInfo = request.loadInfo;
        requestConfig.context = loadParams.context;
        requestConfig.adFormat = loadParams.adFormat;
        requestConfig.bannerSize = loadParams.bannerSize;
        requestConfig.autoRefresh = loadParams.autoRefresh;
        requestConfig.networkName = loadParams.networkName;
        requestConfig.adUnitId = loadParams.adUnitId;

        // Mediation unit info, and later the timed-out flag, are set on this record. The
        // forwarding listener carries it to onSuccess and onFailure.
        AdTrackingRecord trackingRecord = loadParams.trackingRecord.copy();
        AdRequestFactory.applyMediationUnitInfo(trackingRecord, request.loadInfo.getMediationUnitInfo());
        requestConfig.adEvent = trackingRecord;

        // Tracker type 1 marks the load start for this request. onSuccess later tracks type 2 with
        // trackingRecord itself.
        AdEventTracker.getInstance(loadParams.context).track(1, trackingRecord.copy());
        AdLog.logEvent(trackingRecord, AdEvents.Event.LOAD_START, AdEvents.Event.LOAD_REQUEST, "");

        // The wrapper routes results through this task's onSuccess and onFailure before the
        // caller's listener sees them, and it captures the listener as it is now.
        requestConfig.listener = new ForwardingListener(listener, trackingRecord);
        requestConfig.sourceListener = loadParams.sourceEventListener;

        // request.loadInfo must be non-null here and above, because its mediation id selects the
        // dispatcher.
        MediationDispatcher.getInstance(request.loadInfo.getMediationId()).load(requestConfig);
    }

    public final void cancelTimeout() {
        // Guards against cancelling before startTimeoutTimer has run.
        if (timeoutTask != null) {
            TaskScheduler.getInstance().cancel(timeoutTask);
        }
    }

    /**
     * The listener argument is the delegate that ForwardingListener captured at startLoad, not
     * necessarily the current field. Only the first of onSuccess or onFailure gets past the null
     * check.
     */
    public final synchronized void onSuccess(AdLoadCallback listener, final LoadResult result, AdTrackingRecord trackingRecord) {
        if (loadResult != null) {
            return;
        }

        cancelTimeout();

        if (timedOut) {
            trackingRecord.setTimedOut(1);
        }

        // The result is set before the listener is called, so a re-entrant success or failure from
        // inside the callback returns early.
        loadResult = true;
        AdEventTracker.getInstance(request.loadParams.context).track(2, trackingRecord);
        AdLog.logEvent(trackingRecord, AdEvents.Event.LOAD_RESULT, AdEvents.Event.LOAD_SUCCESS, "");

        if (listener != null) {
            listener.onAdLoaded(result);
        }
    }

    /**
     * Unlike onSuccess, a failure is not tracked with AdEventTracker. It is logged and sent to
     * AdReporter along with the record's status as a string.
     */
    public final synchronized void onFailure(AdLoadCallback listener, final MCAdapterError error, AdTrackingRecord trackingRecord) {
        if (loadResult != null) {
            return;
        }

        cancelTimeout();

        if (timedOut) {
            trackingRecord.setTimedOut(1);
        }

        loadResult = false;
        AdLog.logEvent(trackingRecord, AdEvents.Event.LOAD_RESULT, AdEvents.Event.LOAD_FAILURE, String.valueOf(error));
        AdReporter.reportLoadFailure(trackingRecord, error, String.valueOf(trackingRecord.getStatus()), false);

        if (listener != null) {
            listener.onAdLoadFailed(error);
        }
    }

    // Relays callbacks to the caller's listener and settles this task's load result.
    public class ForwardingListener implements AdLoadCallback {
        public AdLoadCallback delegate;
        public AdTrackingRecord trackingRecord;

        public ForwardingListener(AdLoadCallback listener, AdTrackingRecord trackingRecord) {
            delegate = listener;
            this.trackingRecord = trackingRecord;
        }

        @Override
        public void onLoadTimeout() {
            // A timeout reported by the adapter goes through the same onTimeout, so it is ignored
            // once a result is set.
            onTimeout();
        }

        @Override
        public void onAdLoaded(LoadResult result) {
            onSuccess(delegate, result, trackingRecord);
        }

        @Override
        public void onAdLoadFailed(final MCAdapterError adapterError) {
            // Stamps the load info's mediation id onto the error before settling. A null error is
            // passed on unchanged.
            if (adapterError != null) {
                MCLoadInfo loadInfo = request.loadInfo;
                if (loadInfo != null) {
                    adapterError.setMediationId(loadInfo.getMediationId());
                }
            }

            onFailure(delegate, adapterError, trackingRecord);
        }

        /**
         * Display-stage callbacks bypass the task's state and are forwarded only when a delegate
         * exists.
         */
        @Override
        public void onAdHidden(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdHidden(adInfo);
            }
        }

        @Override
        public void onAdDisplayed(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdDisplayed(adInfo);
            }
        }

        @Override
        public void onAdClicked(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdClicked(adInfo);
            }
        }

        @Override
        public void onAdImpression(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdImpression(adInfo);
            }
        }

        @Override
        public void onRewardedVideoStarted(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onRewardedVideoStarted(adInfo);
            }
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdExpanded(adInfo);
            }
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdCollapsed(adInfo);
            }
        }

        @Override
        public void onRewardedVideoCompleted(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onRewardedVideoCompleted(adInfo);
            }
        }

        @Override
        public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
            if (delegate != null) {
                delegate.onUserRewarded(adInfo, reward);
            }
        }

        @Override
        public void onAdDisplayFailed(final MCAdInfo adInfo, final MCAdapterError adapterError) {
            // Display failures get the same mediation-id stamping as load failures.
            if (adapterError != null) {
                MCLoadInfo loadInfo = request.loadInfo;
                if (loadInfo != null) {
                    adapterError.setMediationId(loadInfo.getMediationId());
                }
            }
            if (delegate != null) {
                delegate.onAdDisplayFailed(adInfo, adapterError);
            }
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            if (delegate != null) {
                delegate.onAdRevenuePaid(adInfo);
            }
        }
    }
}
