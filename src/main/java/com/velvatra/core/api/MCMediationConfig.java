/*
 * The config's networks, keyed by id in insertion order. Adding a second network with the same id
 * replaces the first but keeps the first one's position.
 */
package com.velvatra.core.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MCMediationConfig {
    private final Map<Integer, MCMediationInfo> mediations = new LinkedHashMap<>();

    public void addMediationInfo(MCMediationInfo info) {
        mediations.put(info.getId(), info);
    }

    public MCMediationInfo getMediationInfo(int mediationId) {
        // Returns null for an id that was never added.
        return mediations.get(mediationId);
    }

    public List<MCMediationInfo> getMediationInfoList() {
        // A fresh list on every call, so changing it leaves the map untouched; CoreManager.init
        // walks the networks in this order.
        return new ArrayList<>(mediations.values());
    }

    @Override
    public String toString() {
        return "MCMediationConfig" + mediations.values();
    }
}
