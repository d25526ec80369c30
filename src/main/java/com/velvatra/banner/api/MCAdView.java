/*
 * A RelativeLayout that hands all banner work to one BannerAdTask, built with this view as its
 * container and the BANNER format. The setters pass listeners and extras straight to that task,
 * and loadAd starts a load on it.
 */
package com.velvatra.banner.api;

import android.content.Context;
import android.widget.RelativeLayout;

import com.velvatra.core.ad.BannerAdTask;
import com.velvatra.core.api.MCAdExListener;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdRevenueListener;

import java.util.Map;

/**
 * Holds the banner: each load places the network's view inside this layout.
 */
public class MCAdView extends RelativeLayout {
    private final BannerAdTask bannerAdTask;

    public MCAdView(Context context, String unitId) {
        super(context);
        // The task is created once, bound to this view and its unit id, and cannot be replaced
        // later.
        bannerAdTask = new BannerAdTask(context, unitId, MCAdFormat.BANNER, this);
    }

    /**
     * MCAdViewAdListener adds the banner's expand and collapse events to the plain ad callbacks.
     */
    public void setListener(MCAdViewAdListener listener) {
        bannerAdTask.setAdListener(listener);
    }

    public void setRevenueListener(MCAdRevenueListener listener) {
        bannerAdTask.setAdRevenueListener(listener);
    }

    public void setAdExListener(MCAdExListener listener) {
        bannerAdTask.setAdExListener(listener);
    }

    public void setLoadExtraParameter(Map<String, Object> extras) {
        bannerAdTask.setLocalExtras(extras);
    }

    public void loadAd() {
        bannerAdTask.loadAd(0);
    }
}
