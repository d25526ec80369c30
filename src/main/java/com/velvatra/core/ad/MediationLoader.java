/*
 * Starts every ad source of a load through its own AdLoadTask, each with a TaskListener that
 * counts its outcome in settle. The report that brings the count up to the number of sources
 * triggers finish. Failures are stored by placement id before they are counted, so the error map
 * is complete when finish copies it. callback must be set before start, because listeners call it
 * without a check.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.model.LoadResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one AdLoadTask per ad source of a load and reports to the callback: each fill as it comes,
 * a LoadError with every adapter's error when none filled, and onFinished once all have settled.
 * After that it keeps passing the show-time events of the ads it loaded.
 */
public class MediationLoader {
    /**
     * Public and mutable; it must be assigned before start is called.
     */
    public AdLoader.MediationCallback callback;
    public final LoadParams params;
    /**
     * Keyed by placement id, so two sources with the same placement id keep only the later error.
     * Insertion order is kept for the LoadError.
     */
    private final Map<String, MCAdapterError> adapterErrors = new LinkedHashMap<>();
    /**
     * settled and filled change only inside the synchronized settle.
     */
    private int settled;
    private int filled;
    /**
     * Volatile so isFinished on another thread sees the value once finish has set it.
     */
    private volatile boolean finished;

    public MediationLoader(LoadParams params) {
        this.params = params;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start() {
        List<AdLoadTask> tasks = new ArrayList<>();
        for (MCLoadInfo loadInfo : params.loadConfig.getLoadInfoList()) {
            AdLoadTask task = new AdLoadTask();
            // getMediationInfo returns null for a mediation id the config does not list.
            task.setRequest(new AdRequest(params, loadInfo, params.mediationConfig.getMediationInfo(loadInfo.getMediationId())));
            task.setListener(new TaskListener(task));
            tasks.add(task);
        }
        // Every task is built and given its listener before any starts, so an exception while
        // building requests stops the load before any network is called.
        for (AdLoadTask task : tasks) {
            task.startLoad();
        }
    }

    /**
     * For example, with three sources reporting fill, fail, fail, settled goes 1, 2, 3 and only
     * the third call returns true, with filled at 1. The list size is read on every call, so the
     * list must not change during a load. With an empty list settle is never reached and
     * onFinished is never called.
     */
    private synchronized boolean settle(boolean fill) {
        settled++;
        if (fill) {
            filled++;
        }
        return settled == params.loadConfig.getLoadInfoList().size();
    }

    private void finish() {
        // Only the report that makes settled equal the size gets true, and any extra report pushes
        // settled past it, so this runs at most once. With no fill at all, the error goes out
        // before onFinished.
        if (filled == 0) {
            // The callback receives a copy of the error map, not the live map.
            callback.onError(new LoadError(-5201, "Failed to load ad, no fill from any ad source", new LinkedHashMap<>(adapterErrors)));
        }
        // Set before onFinished, so code that the callback runs already sees isFinished as true.
        finished = true;
        callback.onFinished();
    }

    public class TaskListener implements AdLoadCallback {
        public final AdLoadTask task;

        public TaskListener(AdLoadTask task) {
            this.task = task;
        }

        @Override
        public void onLoadTimeout() {
            // The task stays open: a late result still counts and is flagged as timed out.
        }

        @Override
        public void onAdLoaded(LoadResult loadResult) {
            boolean allSettled = settle(true);
            // A late result, or the one that completes the set, is not held back for the others.
            callback.onMediationResult(loadResult, task.timedOut || allSettled);
            if (allSettled) {
                finish();
            }
        }

        @Override
        public void onAdLoadFailed(MCAdapterError adapterError) {
            synchronized (MediationLoader.this) {
                // Stored before settle, so a failure that completes the set is already in the map
                // when finish copies it.
                adapterErrors.put(task.getPlacementId(), adapterError);
            }
            boolean allSettled = settle(false);
            callback.onDisplayError(adapterError, allSettled);
            if (allSettled) {
                finish();
            }
        }

        /**
         * From here on, network events are renamed for the callback: hidden becomes close,
         * displayed becomes show, clicked becomes click, rewarded video start and completion
         * become video start and end, and user rewarded becomes reward.
         */
        @Override
        public void onAdHidden(MCAdInfo adInfo) {
            callback.onAdClose(adInfo);
        }

        @Override
        public void onAdDisplayed(MCAdInfo adInfo) {
            callback.onAdShow(adInfo);
        }

        @Override
        public void onAdClicked(MCAdInfo adInfo) {
            callback.onAdClick(adInfo);
        }

        @Override
        public void onAdImpression(MCAdInfo adInfo) {
            // Impressions are counted through onAdShow and onAdRevenuePaid.
        }

        @Override
        public void onRewardedVideoStarted(MCAdInfo adInfo) {
            callback.onAdVideoStart(adInfo);
        }

        @Override
        public void onAdExpanded(MCAdInfo adInfo) {
            callback.onAdExpanded(adInfo);
        }

        @Override
        public void onAdCollapsed(MCAdInfo adInfo) {
            callback.onAdCollapsed(adInfo);
        }

        @Override
        public void onRewardedVideoCompleted(MCAdInfo adInfo) {
            callback.onAdVideoEnd(adInfo);
        }

        @Override
        public void onUserRewarded(MCAdInfo adInfo, MCReward reward) {
            callback.onAdReward(adInfo, reward);
        }

        @Override
        public void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError adapterError) {
            callback.onAdDisplayFailed(adInfo, adapterError);
        }

        @Override
        public void onAdRevenuePaid(MCAdInfo adInfo) {
            callback.onAdRevenuePaid(adInfo);
        }
    }
}
