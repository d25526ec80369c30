/*
 * Each public method maps its arguments onto a fixed list of name and value pairs and passes them
 * to report. report always writes at info level under velvatra_report, so these lines appear even
 * when debug logging is off. Records and errors are printed through their toString.
 */
package com.velvatra.core.report;

import com.velvatra.core.api.MCAdapterError;
import com.velvatra.core.api.MCError;
import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.model.MediationUnitState;
import com.velvatra.core.util.AdLog;

import org.json.JSONArray;

/**
 * Writes the SDK's reports out through AdLog, one line each with its fields.
 */
public class AdReporter {
    /**
     * Fields alternate between name and value, so report("x", "a", 1, "b", 2) gives "x: a=1, b=2".
     * The i + 1 check drops a lone trailing name, and with no fields only the name is written.
     * Null values print as "null".
     */
    private static void report(String name, Object... fields) {
        StringBuilder sb = new StringBuilder(name);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            sb.append(i == 0 ? ": " : ", ").append(fields[i]).append('=').append(fields[i + 1]);
        }
        AdLog.info("velvatra_report", sb.toString());
    }

    public static void reportLoadStatus(int status, String placementId, String adUnitId, String message) {
        report("load_status", "status", status, "placementId", placementId, "adUnitId", adUnitId, "message", message);
    }

    /**
     * status here is a String, unlike the int status of reportLoadStatus; both are printed exactly
     * as given.
     */
    public static void reportLoadFailure(AdTrackingRecord record, MCAdapterError error, String status, boolean timeout) {
        report("load_failure", "status", status, "timeout", timeout, "error", error, "record", record);
    }

    public static void reportLoadFailed(MediationUnitState unitState, MCError error) {
        report("load_failed", "loadMode", unitState.getLoadMode(), "error", error, "record", unitState.getTrackingRecord());
    }

    public static void reportConfigFailed(AdTrackingRecord record, MCError error) {
        report("config_failed", "error", error, "record", record);
    }

    public static void reportEmptyCache(AdTrackingRecord record, int reason, String sources) {
        report("empty_cache", "reason", reason, "sources", sources, "record", record);
    }

    /**
     * sources is a JSONArray and prints as its JSON text.
     */
    public static void reportReadyCheck(boolean ready, int reason, AdTrackingRecord record, JSONArray sources) {
        report("ready_check", "ready", ready, "reason", reason, "sources", sources, "record", record);
    }

    public static void reportFillResult(AdTrackingRecord record, int timeout, boolean timedOut, boolean fromTimeout, int unitType, int priority, String networkUnitId, int groupId) {
        report("fill_result", "timeout", timeout, "timedOut", timedOut, "fromTimeout", fromTimeout, "unitType", unitType,
                "priority", priority, "networkUnitId", networkUnitId, "groupId", groupId, "record", record);
    }

    public static void reportException(String message, String detail, String appKey, String extra) {
        report("exception", "message", message, "detail", detail, "appKey", appKey, "extra", extra);
    }
}
