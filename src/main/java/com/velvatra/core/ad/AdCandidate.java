/*
 * Wraps one loaded ad (its adapter, ad info and optional native ad) so that loaded ads can be
 * ranked against each other. compareTo multiplies each side's revenue from RevenueUtil by its
 * adapter's load-info weight and orders the larger product first, so an ascending sort puts the
 * best-paying candidate at the front.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.IAdInfo;
import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;
import com.velvatra.core.util.RevenueUtil;

public class AdCandidate implements Comparable<AdCandidate> {
    public MCAdInfo adInfo;
    public MCNativeAd nativeAd;
    public MCMediationAdapter adapter;
    /**
     * Not read anywhere in this class; only the shown flag has accessors.
     */
    public boolean selected;
    public boolean shown;

    public AdCandidate(MCMediationAdapter adapter, MCAdInfo adInfo, MCNativeAd nativeAd) {
        this.adapter = adapter;
        this.adInfo = adInfo;
        this.nativeAd = nativeAd;
    }

    public MCAdInfo getAdInfo() {
        return adInfo;
    }

    public MCNativeAd getNativeAd() {
        return nativeAd;
    }

    public MCMediationAdapter getAdapter() {
        return adapter;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    // Orders candidates by weighted revenue, highest first.
    @Override
    public int compareTo(AdCandidate that) {
        MCLoadInfo thisLoadInfo = adapter.getLoadInfo();
        // A missing load info counts as weight 1, so the score is plain revenue; e.g. revenue 0.5
        // with weight 2 scores 1.0 and ranks ahead of revenue 0.8 with no load info.
        double thisWeight = thisLoadInfo != null ? thisLoadInfo.getWeight() : 1;

        double thisScore = getScore(adInfo) * thisWeight;
        MCLoadInfo thatLoadInfo = that.getAdapter().getLoadInfo();
        double thatWeight = thatLoadInfo != null ? thatLoadInfo.getWeight() : 1;

        double thatScore = getScore(that.getAdInfo()) * thatWeight;

        // Equal products return 0, so tied candidates keep whatever order the sort leaves them in.
        if (thisScore > thatScore) {
            return -1;
        } else if (thisScore < thatScore) {
            return 1;
        } else {
            return 0;
        }
    }

    public final double getScore(IAdInfo adInfo) {
        return RevenueUtil.getRevenue(adInfo);
    }
}
