/*
 * A plain mutable bag for one load, filled by its loader. MediationLoader reads loadConfig for the
 * list of sources and mediationConfig to find each source's network, and then passes this same
 * instance into every AdRequest.
 */
package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadConfig;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.model.AdTrackingRecord;

/**
 * What one load of an AdLoader hands to its MediationLoader and each AdLoadTask.
 */
public class LoadParams {
    /**
     * None of the fields are checked here; whoever builds the object must set what the load reads.
     */
    public Context context;
    public MCAdFormat adFormat;
    public MCMediationConfig mediationConfig;
    public MCLoadConfig loadConfig;
    public AdTrackingRecord trackingRecord;
    public String placement;
    public String customData;
    public NetworkAdSourceEventListener sourceEventListener;
    public MCBannerSize bannerSize;
    public Boolean autoRefresh;
    public String networkName;
    public String adUnitId;
}
