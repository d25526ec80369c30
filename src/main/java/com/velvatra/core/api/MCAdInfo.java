/*
 * An immutable record of one filled ad: which network and placement served it, its revenue with a
 * precision label, and the raw JSON. All fields are set once in the constructor.
 */
package com.velvatra.core.api;

/**
 * A filled ad as the network reported it. Revenue is per impression, in USD.
 */
public class MCAdInfo implements IAdInfo {
    /**
     * Matches the id of the MCMediationInfo for the network that filled the ad.
     */
    private final int mediationId;
    private final String mediationPlacementId;
    private final String mediationName;
    private final double revenue;
    /**
     * A free-form label stored as given; nothing here checks its value.
     */
    private final String revenuePrecision;
    /**
     * Kept as a string and never parsed here; it may be whatever the constructor was given,
     * including null.
     */
    private final String originJsonString;

    public MCAdInfo(int mediationId, String mediationPlacementId, String mediationName, double revenue, String revenuePrecision, String originJsonString) {
        this.mediationId = mediationId;
        this.mediationPlacementId = mediationPlacementId;
        this.mediationName = mediationName;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.originJsonString = originJsonString;
    }

    public int getMediationId() {
        return mediationId;
    }

    public String getMediationPlacementId() {
        return mediationPlacementId;
    }

    public String getMediationName() {
        return mediationName;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @Override
    public String getOriginJsonString() {
        return originJsonString;
    }

    @Override
    public String toString() {
        // Leaves out the raw JSON and prints every other field.
        return "MCAdInfo{" +
                "mediationId=" + mediationId +
                ", mediationPlacementId='" + mediationPlacementId + '\'' +
                ", mediationName='" + mediationName + '\'' +
                ", revenue=" + revenue +
                ", revenuePrecision='" + revenuePrecision + '\'' +
                '}';
    }
}
