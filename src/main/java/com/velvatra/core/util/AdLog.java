/*
 * A thin layer over android.util.Log. Debug lines check VELVATRA.isLogDebug on every call, while
 * info and error lines are always written.
 */
package com.velvatra.core.util;

import android.util.Log;

import com.velvatra.core.api.VELVATRA;
import com.velvatra.core.event.AdEvents;
import com.velvatra.core.model.AdTrackingRecord;

/**
 * The SDK's log. Debug lines are written only while VELVATRA.setLogDebug(true) is in force.
 */
public class AdLog {
    private static final String TAG = "velvatra";

    public static void debug(String tag, String msg) {
        if (VELVATRA.isLogDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable th) {
        Log.e(tag, msg, th);
    }

    public static void logEvent(AdTrackingRecord record, AdEvents.Event stage, AdEvents.Event event, String msg) {
        // Writes, for example, "[LOAD_START] LOAD_REQUEST, msg, record" and leaves out the message
        // part when it is empty. Because this is debug level, it stays silent unless debug logging
        // is on.
        debug(TAG, "[" + stage + "] " + event + (msg.isEmpty() ? "" : ", " + msg) + ", " + record);
    }
}
