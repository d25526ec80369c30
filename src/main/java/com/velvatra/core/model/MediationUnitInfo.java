/*
 * Reads one entry of a placement's units array. mediation_id and unit_id are required, so a
 * missing one throws JSONException and aborts the whole placement.
 */
package com.velvatra.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A placement's unit at one mediation network. price is the revenue the network pays for it, or
 * null when the config gives none.
 */
public class MediationUnitInfo {
    private final int mediationId;
    private final String unitId;
    private final Double price;
    private final double weight;
    private final String precision;
    private final int unitType;
    private final int priority;
    private final int groupId;

    public MediationUnitInfo(JSONObject json, int index) throws JSONException {
        this.mediationId = json.getInt("mediation_id");
        this.unitId = json.getString("unit_id");
        // Kept as a nullable Double so that a missing price stays distinct from a price of 0.
        this.price = json.has("price") ? json.getDouble("price") : null;
        // When the keys are absent, weight defaults to 1, precision to "estimated", unit type to 0
        // and group to 0.
        this.weight = json.optDouble("weight", 1);
        this.precision = json.optString("precision", "estimated");
        this.unitType = json.optInt("unit_type", 0);
        // A unit with no explicit priority takes its array index, so the third unit of [a, b, c]
        // gets priority 2.
        this.priority = json.optInt("priority", index);
        this.groupId = json.optInt("group_id", 0);
    }

    public int getMediationId() {
        return mediationId;
    }

    public String getUnitId() {
        return unitId;
    }

    public Double getPrice() {
        return price;
    }

    public double getWeight() {
        return weight;
    }

    public String getPrecision() {
        return precision;
    }

    public int getUnitType() {
        return unitType;
    }

    public int getPriority() {
        return priority;
    }

    public int getGroupId() {
        return groupId;
    }
}
