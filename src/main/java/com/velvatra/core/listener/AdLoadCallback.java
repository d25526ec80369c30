/*
 * A load's outcome arrives through onLoadTimeout, through onAdLoaded with the fill as a
 * LoadResult, or through onAdLoadFailed with the network's error. The remaining methods carry
 * show, click, reward and revenue events, each with the MCAdInfo of the ad concerned.
 */
package com.velvatra.core.listener;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCReward;
import com.velvatra.core.model.LoadResult;

/**
 * What a network's adapter reports for one request: the load's outcome, then the show's events.
 */
public interface AdLoadCallback {
    void onLoadTimeout();

    void onAdLoaded(LoadResult loadResult);

    void onAdLoadFailed(MCAdapterError adapterError);

    void onAdHidden(MCAdInfo adInfo);

    void onAdDisplayed(MCAdInfo adInfo);

    void onAdClicked(MCAdInfo adInfo);

    void onAdImpression(MCAdInfo adInfo);

    void onRewardedVideoStarted(MCAdInfo adInfo);

    void onAdExpanded(MCAdInfo adInfo);

    void onAdCollapsed(MCAdInfo adInfo);

    void onRewardedVideoCompleted(MCAdInfo adInfo);

    void onUserRewarded(MCAdInfo adInfo, MCReward reward);

    void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError adapterError);

    void onAdRevenuePaid(MCAdInfo adInfo);
}
