/*
 * Loads banner ads into one ad view on top of AdLoader. Each load's params carry the chosen banner
 * size and any pending auto-refresh request, and bidding is always enabled. When a candidate wins,
 * its adapter replaces the previous one, which is destroyed on the UI thread, and its banner view
 * replaces the ad view's contents. The refresh controller is stopped at each load start and on
 * destroy. It starts again after a successful display, or after a failure if it is not already
 * running.
 */
package com.velvatra.core.ad;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvatra.banner.api.MCAdView;
import com.velvatra.banner.api.MCAdViewAdListener;
import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCError;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.refresh.AutoRefreshController;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.util.AdLog;
import com.velvatra.core.api.VELVATRAUtil;

public class BannerAdTask extends AdLoader {
    public MCAdView adView;
    public MCBannerSize bannerSize = MCBannerSize.BANNER;
    public AutoRefreshController refreshTimer;
    /**
     * Null until startAutoRefresh or stopAutoRefresh is called with no winning adapter.
     * buildLoadParams then passes it on, so the next load carries the request.
     */
    public Boolean refreshRequested;

    public BannerAdTask(Context context, String adUnitId, MCAdFormat adFormat, MCAdView adView) {
        super(context, adUnitId, adFormat);
        this.adView = adView;
        refreshTimer = new AutoRefreshController(adView);
        refreshTimer.setAdUnitId(adUnitId);
    }

    @Override
    public LoadParams buildLoadParams(MCMediationConfig mediationConfig, AdTrackingRecord trackingRecord) {
        LoadParams params = super.buildLoadParams(mediationConfig, trackingRecord);
        params.bannerSize = this.bannerSize;
        // This may be null, meaning neither start nor stop was requested before any adapter won.
        params.autoRefresh = refreshRequested;
        return params;
    }

    @Override
    public boolean isBiddingEnabled() {
        return true;
    }

    @Override
    public void onLoadStart() {
        // Stopped for the length of a load; notifyLoaded or notifyAdLoadFailed starts it again.
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    @Override
    public synchronized void destroy() {
        super.destroy();

        if (refreshTimer != null) {
            AdLog.info("velvatra", "stop refresh timer");
            refreshTimer.stop();
        }
    }

    @Override
    public void notifyAdExpanded(final MCAdInfo adInfo) {
        AdLog.info("velvatra", "[callback] onAdExpanded, " + adInfo);
        VELVATRAUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener type is checked when the runnable runs, so only MCAdViewAdListener
                // receives expand and collapse events.
                if (adListener instanceof MCAdViewAdListener) {
                    ((MCAdViewAdListener)adListener).onAdExpanded(adInfo);
                }
            }
        });
    }

    @Override
    public void notifyAdCollapsed(final MCAdInfo adInfo) {
        AdLog.info("velvatra", "[callback] onAdCollapsed, " + adInfo);
        VELVATRAUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adListener instanceof MCAdViewAdListener) {
                    ((MCAdViewAdListener)adListener).onAdCollapsed(adInfo);
                }
            }
        });
    }

    public void startAutoRefresh() {
        // Calls are ignored for formats that are not ad-view ads.
        if (!adFormat.isAdViewAd()) {
            return;
        }

        // Once an adapter has won, the refresh call goes to it directly; before that, the wish is
        // stored for the next load.
        if (winMCMediationAdapter != null) {
            winMCMediationAdapter.startAutoRefresh();
        } else {
            refreshRequested = Boolean.TRUE;
        }
    }

    public void stopAutoRefresh() {
        if (!adFormat.isAdViewAd()) {
            return;
        }

        if (winMCMediationAdapter != null) {
            winMCMediationAdapter.stopAutoRefresh();
        } else {
            refreshRequested = Boolean.FALSE;
        }
    }

    public void setBannerSize(MCBannerSize size) {
        bannerSize = size;
    }

    // Swaps in the new adapter and places its banner view into the ad view on the UI thread.
    @Override
    public void notifyLoaded(final MCLoadInfo loadInfo, final AdCandidate candidate, final MCAdInfo adInfo, MCNativeAd nativeAd) {
        AdLog.info("velvatra",
                "remove cache, ad info=" + candidate.getAdInfo() + ", adapter=" + candidate.getAdapter() + (candidate.getNativeAd() != null ? ", mcNativeAd=" + candidate.getNativeAd() : ""));
        // The winning candidate leaves the cache because its ad is now the one on display.
        cachedAds.remove(candidate);

        // The old adapter is captured before the swap, so the runnable can destroy it on the UI
        // thread.
        final MCMediationAdapter previousAdapter = winMCMediationAdapter;
        winMCMediationAdapter = candidate.getAdapter();

        VELVATRAUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previousAdapter != null) {
                    previousAdapter.destroy();
                }

                // The banner view comes from the field at run time, not from candidate.
                final View bannerView = winMCMediationAdapter.getBannerView();
                AdLog.info(
                        "velvatra",
                        "[callback] onAdLoaded, mcAdView=" + adView + ", bannerView=" + bannerView);

                // With no layout params or a width of 0 the banner fills the parent. Negative
                // widths such as MATCH_PARENT or WRAP_CONTENT are kept as they are.
                int width = bannerView.getLayoutParams() != null ? bannerView.getLayoutParams().width : 0;
                if (width == 0) {
                    width = RelativeLayout.LayoutParams.MATCH_PARENT;
                }
                int height = bannerView.getLayoutParams() != null ? bannerView.getLayoutParams().height : 0;
                // Any height of 0 or less becomes WRAP_CONTENT, so an explicit MATCH_PARENT height
                // also wraps. For example, 320x50 stays 320x50, while missing params give
                // MATCH_PARENT x WRAP_CONTENT.
                if (height <= 0) {
                    height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerView.setLayoutParams(params);

                // The previous banner is removed so the ad view holds only the new one.
                adView.removeAllViews();
                adView.addView(bannerView, params);

                if (refreshTimer != null) {
                    refreshTimer.start();
                }

                notifyAdLoaded(loadInfo, adInfo, null);
            }
        });
    }

    @Override
    public void notifyAdLoadFailed(MCError error) {
        // Starts the refresh only if it is not already running, so a later cycle can retry after
        // the failure; the base class then reports the error.
        if (refreshTimer != null && !refreshTimer.isRunning()) {
            refreshTimer.start();
        }

        super.notifyAdLoadFailed(error);
    }
}
