/*
 * An immutable result that CoreManager builds in one of two shapes. On success, errorMsg is null
 * and the two collections hold per-network outcomes in config order. On failure, errorMsg is set
 * and both collections are empty.
 */
package com.velvatra.core.api;

import java.util.List;
import java.util.Map;

/**
 * Outcome of init. errorMsg is null unless the config could not be read; failed networks are
 * keyed by mediation id with the reason.
 */
public class MCInitResult {
    private final String errorMsg;
    /**
     * Stored as passed in; the getters return the same instances, not copies.
     */
    private final List<Integer> successMediationIdList;
    private final Map<Integer, String> failedMediationIdMap;

    public MCInitResult(String errorMsg, List<Integer> successMediationIdList, Map<Integer, String> failedMediationIdMap) {
        this.errorMsg = errorMsg;
        this.successMediationIdList = successMediationIdList;
        this.failedMediationIdMap = failedMediationIdMap;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public List<Integer> getSuccessMediationIdList() {
        return successMediationIdList;
    }

    public Map<Integer, String> getFailedMediationIdMap() {
        return failedMediationIdMap;
    }
}
