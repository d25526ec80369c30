/*
 * Only the format differs; loading, readiness and showing all run through the inherited AdLoader
 * calls.
 */
package com.velvatra.reward.api;

import android.app.Activity;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.interstitial.api.MCInterstitialAd;

/**
 * A full-screen ad like the interstitial; its listener may be an MCRewardedAdListener.
 */
public class MCRewardedAd extends MCInterstitialAd {
    public MCRewardedAd(Activity activity, String unitId) {
        super(activity, unitId, MCAdFormat.REWARDED);
    }
}
