/*
 * A public front for full-screen ads that hands every call to one AdLoader built for the format.
 * Listeners set here go straight to that loader.
 */
package com.velvatra.interstitial.api;

import android.app.Activity;

import com.velvatra.core.ad.AdLoader;
import com.velvatra.core.api.MCAdExListener;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdListener;
import com.velvatra.core.api.MCAdRevenueListener;

import java.util.Map;

public class MCInterstitialAd {
    protected final AdLoader adLoader;

    public MCInterstitialAd(Activity activity, String unitId) {
        this(activity, unitId, MCAdFormat.INTERSTITIAL);
    }

    /**
     * Protected so that subclasses such as MCRewardedAd reuse the same loader path with their own
     * format.
     */
    protected MCInterstitialAd(Activity activity, String unitId, MCAdFormat adFormat) {
        adLoader = new AdLoader(activity, unitId, adFormat);
    }

    public void setListener(MCAdListener listener) {
        adLoader.setAdListener(listener);
    }

    public void setRevenueListener(MCAdRevenueListener listener) {
        adLoader.setAdRevenueListener(listener);
    }

    public void setAdExListener(MCAdExListener listener) {
        adLoader.setAdExListener(listener);
    }

    public void loadAd() {
        adLoader.loadAd(0);
    }

    /**
     * Only reports the loader's cache and starts no load.
     */
    public boolean isReady() {
        return adLoader.hasCachedAds();
    }

    public void showAd(Activity activity, Map<String, Object> showExtras) {
        // Passes null for the loader's second argument and hands showExtras on unchanged.
        adLoader.showAd(activity, null, showExtras);
    }
}
