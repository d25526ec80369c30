/*
 * Turns the config into the objects a load needs. parseMediationConfig reads the set's mediation
 * networks, and buildLoadConfig pairs each unit of a placement with its known network, keeping
 * config order. Callers must treat null from either method as having nothing to load.
 */
package com.velvatra.core.util;

import com.velvatra.core.api.MCLoadConfig;
import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationConfig;
import com.velvatra.core.api.MCMediationInfo;
import com.velvatra.core.config.PlacementConfig;
import com.velvatra.core.config.PlacementConfigSet;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.MediationUnitInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediationConfigParser {
    /**
     * How long (ms) each ad source may take when the placement leaves no time of its own.
     */
    public static final int DEFAULT_AD_INTERVAL = 15000;

    /**
     * The mediation networks of the set, or null when it has none or they cannot be read.
     */
    public static MCMediationConfig parseMediationConfig(PlacementConfigSet configSet) {
        JSONArray mediations = configSet != null ? configSet.getMediations() : null;
        if (mediations == null) {
            return null;
        }
        MCMediationConfig mediationConfig = new MCMediationConfig();
        try {
            for (int i = 0; i < mediations.length(); i++) {
                JSONObject json = mediations.getJSONObject(i);
                // id and adapter are required; one bad entry makes the whole result null rather
                // than a partial list. An empty array gives an empty config that is not null.
                mediationConfig.addMediationInfo(new MCMediationInfo(json.getInt("id"), json.optString("name"), json.getString("adapter")));
            }
        } catch (JSONException e) {
            return null;
        }
        return mediationConfig;
    }

    /**
     * One load info per unit whose mediation network the config knows, or null when there is none.
     */
    public static MCLoadConfig buildLoadConfig(MCMediationConfig mediationConfig, PlacementConfig placementConfig, Map<String, Object> localExtras, Map<String, String> extras, int remaining, AdTrackingRecord record) {
        List<MCLoadInfo> loadInfoList = new ArrayList<>();
        for (MediationUnitInfo unit : placementConfig.getUnits()) {
            if (mediationConfig.getMediationInfo(unit.getMediationId()) != null) {
                // Each load info gets its own copy of both extras maps, so one source changing its
                // map leaves the others untouched. HashMap's copy constructor needs both maps to
                // be non-null.
                loadInfoList.add(new MCLoadInfo(unit, new HashMap<>(localExtras), new HashMap<>(extras)));
            } else {
                // record supplies only the placement id for this log line.
                AdLog.debug("velvatra", "skip unit " + unit.getUnitId() + " of unknown mediation " + unit.getMediationId() + ", " + record.getAdUnitId());
            }
        }
        if (loadInfoList.isEmpty()) {
            return null;
        }
        // A remaining time of 3000 gives 3000 ms, while 0 or less falls back to 15000.
        return new MCLoadConfig(loadInfoList, remaining > 0 ? remaining : DEFAULT_AD_INTERVAL);
    }
}
