/*
 * Pairs a load mode with a tracking record; FetchSession.getUnitState builds one, and
 * AdReporter.reportLoadFailed prints both fields. The record is held by reference, so later
 * changes to it show through.
 */
package com.velvatra.core.model;

import com.velvatra.core.config.PlacementConfig;

public class MediationUnitState {
    private final PlacementConfig.LoadMode loadMode;
    private final AdTrackingRecord trackingRecord;

    public MediationUnitState(PlacementConfig.LoadMode loadMode, AdTrackingRecord trackingRecord) {
        this.loadMode = loadMode;
        this.trackingRecord = trackingRecord;
    }

    public PlacementConfig.LoadMode getLoadMode() {
        return loadMode;
    }

    public AdTrackingRecord getTrackingRecord() {
        return trackingRecord;
    }
}
