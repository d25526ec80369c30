/*
 * Callbacks for an ad's lifecycle: the load result, display, hide and click, and display failure.
 * Errors arrive as MCError.
 */
package com.velvatra.core.api;

public interface MCAdListener {
    void onAdLoaded(MCAdInfo adInfo);

    void onAdLoadFailed(MCError error);

    void onAdDisplayed(MCAdInfo adInfo);

    void onAdHidden(MCAdInfo adInfo);

    void onAdClicked(MCAdInfo adInfo);

    void onAdDisplayFailed(MCAdInfo adInfo, MCError error);
}
