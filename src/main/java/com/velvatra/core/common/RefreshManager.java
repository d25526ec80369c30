/*
 * startRefreshes builds one ScheduledTask, at most once, and hands it to TaskScheduler. Each run
 * passes no cached copy, so ConfigManager reads the file again and a successful read replaces
 * CoreManager's current config. The outcome of each run is only logged.
 */
package com.velvatra.core.common;

import com.velvatra.core.ad.CoreManager;
import com.velvatra.core.config.ConfigManager;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.scheduler.ScheduledTask;
import com.velvatra.core.scheduler.TaskScheduler;
import com.velvatra.core.util.AdLog;

/**
 * Fetches the config again on the interval that the config gives, so later loads see its changes.
 */
public class RefreshManager {
    private ScheduledTask refreshTask;

    public synchronized void startRefreshes(int intervalSeconds) {
        // A second call, or an interval of zero or less, does nothing, so the first positive
        // interval stays in effect.
        if (refreshTask != null || intervalSeconds <= 0) {
            return;
        }
        refreshTask = new ScheduledTask() {
            @Override
            public void run() {
                // Passing null skips the cached path, forcing a read that stores the new config in
                // CoreManager.
                ConfigManager.getInstance(CoreManager.getInstance().getContext()).fetchConfig(null, new ConfigManager.ConfigCallback() {
                    @Override
                    public void onSuccess(PlacementConfigSet placementConfigSet) {
                        AdLog.debug("velvatra", "config refreshed");
                    }

                    @Override
                    public void onFailure(String message) {
                        AdLog.debug("velvatra", "config refresh failed, " + message);
                    }
                });
            }
        };
        // Seconds become milliseconds as a long; for example, 300 becomes 300000. The L suffix
        // keeps large intervals from overflowing int.
        TaskScheduler.getInstance().schedule(refreshTask, intervalSeconds * 1000L, true);
    }
}
