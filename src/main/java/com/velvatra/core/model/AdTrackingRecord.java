/*
 * A mutable record of one load, filled in step by step. AdRequestFactory sets the placement fields
 * and later the unit fields, and the loaders set the timing, the status and the win or loss notes.
 * Its toString is the text that AdEventTracker and AdReporter print, so any field shown there
 * appears in every tracker and report line.
 */
package com.velvatra.core.model;

import org.json.JSONObject;

/**
 * What the tracker and the reports record of one load: the placement, then, per ad source, the
 * network's unit and how it went.
 */
public class AdTrackingRecord implements Cloneable {
    public String stat;
    public String placementId;
    public String adUnitId;
    public String appId;
    public String format;
    public int status;
    public int timedOut;
    public long loadStartTime;
    public long loadDuration;
    public boolean active;
    public JSONObject winInfo;
    public JSONObject lossInfo;
    public int mediationId;
    public String mediationUnitId;
    public int networkFirmId;
    public String networkFirmName;
    public String networkVersion;
    public String networkUnitId;
    /**
     * Holds 0 when the unit's config gives no price, because
     * AdRequestFactory.applyMediationUnitInfo writes 0 in place of null.
     */
    public double price;

    /**
     * Object.clone makes a shallow copy, so the copy shares the same winInfo and lossInfo objects;
     * give a copy new JSONObjects rather than changing the shared ones. The class implements
     * Cloneable, so the AssertionError path is not expected to run.
     */
    public AdTrackingRecord copy() {
        try {
            return (AdTrackingRecord) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getStatus() {
        return status;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setTimedOut(int timedOut) {
        this.timedOut = timedOut;
    }

    public long getLoadStartTime() {
        return loadStartTime;
    }

    public void setLoadStartTime(long loadStartTime) {
        this.loadStartTime = loadStartTime;
    }

    public void setLoadDuration(long loadDuration) {
        this.loadDuration = loadDuration;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setWinInfo(JSONObject winInfo) {
        this.winInfo = winInfo;
    }

    public void setLossInfo(JSONObject lossInfo) {
        this.lossInfo = lossInfo;
    }

    public int getMediationId() {
        return mediationId;
    }

    public String getMediationUnitId() {
        return mediationUnitId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkFirmName() {
        return networkFirmName;
    }

    public String getNetworkVersion() {
        return networkVersion;
    }

    public String getNetworkUnitId() {
        return networkUnitId;
    }

    @Override
    public String toString() {
        // winInfo and lossInfo are appended only when they are set; networkUnitId, networkFirmId
        // and loadStartTime are never printed.
        return "AdTrackingRecord{placementId='" + placementId + "', adUnitId='" + adUnitId + "', appId='" + appId +
                "', format=" + format + ", status=" + status + ", stat='" + stat + "', timedOut=" + timedOut +
                ", loadDuration=" + loadDuration + ", active=" + active + ", mediationId=" + mediationId +
                ", mediationUnitId='" + mediationUnitId + "', networkFirmName='" + networkFirmName +
                "', networkVersion='" + networkVersion + "', price=" + price +
                (winInfo != null ? ", winInfo=" + winInfo : "") + (lossInfo != null ? ", lossInfo=" + lossInfo : "") + "}";
    }
}
