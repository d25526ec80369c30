/*
 * An interface of show-time events, each carrying the ad's MCAdInfo. Rewarded ads add video start
 * and end, reward, and reward failure; banners add expand and collapse; display failure also
 * carries the adapter's error.
 */
package com.velvatra.core.callback;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCReward;

/**
 * Show-time events of a loaded ad, as a load's ad sources report them.
 */
public interface AdSourceCallback {
    void onAdExpanded(MCAdInfo adInfo);

    void onAdCollapsed(MCAdInfo adInfo);

    void onAdRevenuePaid(MCAdInfo adInfo);

    void onAdShow(MCAdInfo adInfo);

    void onAdClick(MCAdInfo adInfo);

    void onAdClose(MCAdInfo adInfo);

    void onAdVideoStart(MCAdInfo adInfo);

    void onAdVideoEnd(MCAdInfo adInfo);

    void onAdRewardFailed(MCAdInfo adInfo);

    void onAdReward(MCAdInfo adInfo, MCReward reward);

    void onAdDisplayFailed(MCAdInfo adInfo, MCAdapterError adapterError);
}
