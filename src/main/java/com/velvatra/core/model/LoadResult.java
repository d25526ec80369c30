/*
 * An immutable holder built once per fill and passed through AdLoadCallback.onAdLoaded; under the
 * TEMP strategy it waits in FetchSession's hold list. The constructor stores the four values
 * exactly as given.
 */
package com.velvatra.core.model;

import com.velvatra.core.api.MCAdInfo;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;
import com.velvatra.core.api.MCNativeAd;

/**
 * A fill: the adapter that holds the ad, what the network said of it, and its ad source.
 */
public class LoadResult {
    public final MCMediationAdapter adapter;
    public final MCAdInfo adInfo;
    public final MCLoadInfo loadInfo;
    public final MCNativeAd nativeAd;

    public LoadResult(MCMediationAdapter adapter, MCAdInfo adInfo, MCLoadInfo loadInfo, MCNativeAd nativeAd) {
        this.adapter = adapter;
        this.adInfo = adInfo;
        this.loadInfo = loadInfo;
        this.nativeAd = nativeAd;
    }
}
