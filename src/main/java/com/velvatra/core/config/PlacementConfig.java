/*
 * Parses one placement entry of the config JSON into fixed settings that the loaders and the auto
 * refresh read. The placement's id comes from the key the entry sits under in the enclosing set,
 * not from the entry itself. Units are parsed in array order, and each gets its array index, which
 * MediationUnitInfo uses as its default priority.
 */
package com.velvatra.core.config;

import com.velvatra.core.model.MediationUnitInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of the config, keyed by its unit id: format, timeout (ms), load mode, refresh
 * interval (s) and its mediation units.
 */
public class PlacementConfig {
    /**
     * TEMP holds a load's fills until all ad sources are in or the timer fires.
     */
    public enum LoadMode {
        TEMP
    }

    private final String id;
    private final String format;
    private final Integer timeout;
    private final LoadMode strategy;
    private final int refreshInterval;
    private final List<MediationUnitInfo> units = new ArrayList<>();

    public PlacementConfig(String id, JSONObject json) throws JSONException {
        this.id = id;
        this.format = json.optString("format");
        // Stays null when the key is absent, which hasTimeout reports; a value that is present but
        // not numeric throws JSONException.
        this.timeout = json.has("timeout") ? json.getInt("timeout") : null;
        // Enum.valueOf accepts only the exact name TEMP and throws IllegalArgumentException for
        // any other string; a missing key leaves the strategy null.
        this.strategy = json.has("load_mode") ? LoadMode.valueOf(json.getString("load_mode")) : null;
        // The default of 0 means AutoRefreshController never schedules a reload for this
        // placement.
        this.refreshInterval = json.optInt("refresh", 0);
        JSONArray array = json.optJSONArray("units");
        for (int i = 0; array != null && i < array.length(); i++) {
            units.add(new MediationUnitInfo(array.getJSONObject(i), i));
        }
    }

    public String getId() {
        return id;
    }

    public boolean hasMediationUnits() {
        return !units.isEmpty();
    }

    public List<MediationUnitInfo> getUnits() {
        return units;
    }

    public String getFormat() {
        return format;
    }

    public boolean hasTimeout() {
        return timeout != null;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public LoadMode getStrategy() {
        return strategy;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }
}
