/*
 * Parses the full config JSON so that each key of the placements object becomes a PlacementConfig
 * stored under that same key. getPlacementConfig looks placements up by that key and returns null
 * for an unknown id. A missing placements object, or any placement that fails to parse, throws
 * JSONException, so a partial set is never built.
 */
package com.velvatra.core.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The whole config: the app, its mediation networks, its placements, and how often (s) the config
 * itself is fetched again.
 */
public class PlacementConfigSet {
    private final String appId;
    private final JSONArray mediations;
    private final int refreshSettings;
    private final Map<String, PlacementConfig> placements = new HashMap<>();

    public PlacementConfigSet(JSONObject json) throws JSONException {
        this.appId = json.optString("app_id");
        // Stays null when the key is absent, and MediationConfigParser then yields no mediation
        // config.
        this.mediations = json.optJSONArray("mediations");
        this.refreshSettings = json.optInt("config_refresh", 0);
        JSONObject placementsJson = json.getJSONObject("placements");
        Iterator<String> keys = placementsJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            placements.put(key, new PlacementConfig(key, placementsJson.getJSONObject(key)));
        }
    }

    public String getAppId() {
        return appId;
    }

    public JSONArray getMediations() {
        return mediations;
    }

    public PlacementConfig getPlacementConfig(String placementId) {
        return placements.get(placementId);
    }

    public int getRefreshSettings() {
        return refreshSettings;
    }
}
