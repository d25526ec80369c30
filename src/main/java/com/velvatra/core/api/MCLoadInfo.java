/*
 * One ad source of a load, built around a MediationUnitInfo. The id, placement and weight getters
 * read through to that unit, while the two extras maps are held beside it.
 */
package com.velvatra.core.api;

import com.velvatra.core.model.MediationUnitInfo;

import java.util.Map;

/**
 * One ad source of a load: a mediation network's unit, with the extras the caller set.
 */
public class MCLoadInfo {
    /**
     * Must not be null, because every getter except the extras dereferences it.
     */
    private final MediationUnitInfo mediationUnitInfo;
    /**
     * Values of any type, as the caller set them; MCAdView's load extras are passed in through its
     * task.
     */
    private final Map<String, Object> localExtras;
    /**
     * String-only extras, kept apart from the object-valued localExtras.
     */
    private final Map<String, String> extras;

    public MCLoadInfo(MediationUnitInfo mediationUnitInfo, Map<String, Object> localExtras, Map<String, String> extras) {
        this.mediationUnitInfo = mediationUnitInfo;
        this.localExtras = localExtras;
        this.extras = extras;
    }

    public int getMediationId() {
        return mediationUnitInfo.getMediationId();
    }

    public String getPlacementId() {
        return mediationUnitInfo.getUnitId();
    }

    public double getWeight() {
        return mediationUnitInfo.getWeight();
    }

    public MediationUnitInfo getMediationUnitInfo() {
        return mediationUnitInfo;
    }

    public Map<String, Object> getLocalExtras() {
        return localExtras;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        // Prints the unit's id, placement and weight, and leaves out both extras maps.
        return "MCLoadInfo{mediationId=" + getMediationId() + ", placementId='" + getPlacementId() + "', weight=" + getWeight() + "}";
    }
}
