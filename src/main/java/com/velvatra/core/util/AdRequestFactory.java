/*
 * Fills an AdTrackingRecord in two stages: createTrackingRecord sets the placement fields, and
 * applyMediationUnitInfo later adds the unit of one ad source.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.MCAdFormat;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.MediationUnitInfo;

public class AdRequestFactory {
    /**
     * A record for one placement; the placement's config is applied when the set holds it.
     */
    public static AdTrackingRecord createTrackingRecord(String stat, String placementId, PlacementConfigSet configSet, int status, MCAdFormat adFormat) {
        AdTrackingRecord record = new AdTrackingRecord();
        record.stat = stat;
        record.placementId = placementId;
        record.status = status;
        // String.valueOf writes "null" when no format is given.
        record.format = String.valueOf(adFormat);
        PlacementConfig placementConfig = configSet != null ? configSet.getPlacementConfig(placementId) : null;
        if (placementConfig != null) {
            applyConfig(record, configSet, placementConfig);
        }
        return record;
    }

    public static void applyConfig(AdTrackingRecord record, PlacementConfigSet configSet, PlacementConfig placementConfig) {
        record.appId = configSet.getAppId();
        // adUnitId takes the placement's config key, which is the same id looked up here.
        record.adUnitId = placementConfig.getId();
    }

    public static void applyMediationUnitInfo(AdTrackingRecord record, MediationUnitInfo unitInfo) {
        record.mediationId = unitInfo.getMediationId();
        record.mediationUnitId = unitInfo.getUnitId();
        // networkFirmId and networkUnitId copy the mediation id and the unit id, so both pairs of
        // fields hold the same values.
        record.networkFirmId = unitInfo.getMediationId();
        record.networkUnitId = unitInfo.getUnitId();
        // A unit with no configured price is recorded at 0.
        record.price = unitInfo.getPrice() != null ? unitInfo.getPrice() : 0;
    }
}
