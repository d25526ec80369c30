/*
 * Pairs a load's list of ad sources with a long interval value. MediationLoader treats the list's
 * size as the number of results to wait for.
 */
package com.velvatra.core.api;

import java.util.List;

/**
 * The ad sources of one load, and how long each may take (ms).
 */
public class MCLoadConfig {
    /**
     * Must stay unchanged while a load runs, because MediationLoader reads its size again on every
     * settle.
     */
    private final List<MCLoadInfo> loadInfoList;
    private final long nextAdInterval;

    public MCLoadConfig(List<MCLoadInfo> loadInfoList, long nextAdInterval) {
        this.loadInfoList = loadInfoList;
        this.nextAdInterval = nextAdInterval;
    }

    public List<MCLoadInfo> getLoadInfoList() {
        return loadInfoList;
    }

    public long getNextAdInterval() {
        return nextAdInterval;
    }

    @Override
    public String toString() {
        return "MCLoadConfig{loadInfoList=" + loadInfoList + ", nextAdInterval=" + nextAdInterval + "}";
    }
}
