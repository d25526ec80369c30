/*
 * A snapshot of a placement's state: whether a load is running, whether an ad is ready, and the
 * infos of the ready ads.
 */
package com.velvatra.core.api;

import java.util.List;

/**
 * adInfoList is null, not empty, when no ad is ready.
 */
public class MCAdStatusInfo {
    public final boolean loading;
    public final boolean ready;
    public final List<MCAdInfo> adInfoList;

    public MCAdStatusInfo(boolean loading, boolean ready, List<MCAdInfo> adInfoList) {
        this.loading = loading;
        this.ready = ready;
        this.adInfoList = adInfoList;
    }
}
