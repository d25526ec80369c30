/*
 * There is one controller per ad view. setAdUnitId must come before start, because start looks the
 * id up in the current config set. Each start schedules a single reload, and the reload does not
 * reschedule itself, so refreshing again needs another start.
 */
package com.velvatra.core.refresh;

import com.velvatra.banner.api.MCAdView;
import com.velvatra.core.ad.CoreManager;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.scheduler.ScheduledTask;
import com.velvatra.core.scheduler.TaskScheduler;
import com.velvatra.core.util.AdLog;

/**
 * Loads the ad view again when its unit's refresh interval (s) in the config is over. A unit with
 * no interval is not refreshed.
 */
public class AutoRefreshController {
    private final MCAdView adView;
    private final ScheduledTask reload;
    private String adUnitId;
    private volatile boolean running;

    public AutoRefreshController(MCAdView adView) {
        this.adView = adView;
        this.reload = new ScheduledTask() {
            @Override
            public void run() {
                // Cleared before loadAd so that isRunning is already false while the reload runs;
                // this code runs on TaskScheduler's timer thread.
                running = false;
                AdLog.debug("velvatra", "auto refresh, reload " + adUnitId);
                AutoRefreshController.this.adView.loadAd();
            }
        };
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void start() {
        PlacementConfigSet configSet = CoreManager.getInstance().getPlacementConfigSet();
        PlacementConfig placementConfig = configSet != null ? configSet.getPlacementConfig(adUnitId) : null;
        if (placementConfig == null || placementConfig.getRefreshInterval() <= 0) {
            return;
        }
        running = true;
        // The multiplication is done in long, so a 30 s refresh waits 30000 ms. TaskScheduler
        // replaces any pending reload of this task, so repeated start calls never stack.
        TaskScheduler.getInstance().schedule(reload, placementConfig.getRefreshInterval() * 1000L, false);
    }

    public void stop() {
        running = false;
        TaskScheduler.getInstance().cancel(reload);
    }

    public boolean isRunning() {
        return running;
    }
}
