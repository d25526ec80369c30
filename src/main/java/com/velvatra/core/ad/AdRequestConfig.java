/*
 * Holds everything one mediation load call needs. AdLoadTask.startLoad fills each field before
 * passing the config to the dispatcher.
 */
package com.velvatra.core.ad;

import android.content.Context;

import com.velvatra.banner.api.MCBannerSize;
import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.api.NetworkAdSourceEventListener;
import com.velvatra.core.listener.AdLoadCallback;
import com.velvatra.core.model.AdTrackingRecord;

public class AdRequestConfig {
    public Context context;
    public MCAdFormat adFormat;
    public MCBannerSize bannerSize;
    /**
     * Boxed, so null means no refresh preference was set before the load.
     */
    public Boolean autoRefresh;
    public String adUnitId;
    public AdLoadCallback listener;
    public MCLoadInfo loadInfo;
    public MCMediationInfo mediationInfo;
    public String networkName;
    public AdTrackingRecord adEvent;
    public NetworkAdSourceEventListener sourceListener;

    public AdRequestConfig() {
    }
}
