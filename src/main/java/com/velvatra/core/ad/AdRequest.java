/*
 * Pairs the LoadParams shared by a whole load with one source's MCLoadInfo and that source's
 * network. MediationLoader builds one for each AdLoadTask.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationInfo;

/**
 * One ad source's share of a load.
 */
public class AdRequest {
    public final LoadParams loadParams;
    public final MCLoadInfo loadInfo;
    /**
     * Looked up by the source's mediation id, so it is null when the config names no such network.
     */
    public final MCMediationInfo mediationInfo;

    public AdRequest(LoadParams loadParams, MCLoadInfo loadInfo, MCMediationInfo mediationInfo) {
        this.loadParams = loadParams;
        this.loadInfo = loadInfo;
        this.mediationInfo = mediationInfo;
    }
}
