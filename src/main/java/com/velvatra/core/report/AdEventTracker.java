/*
 * Lazily creates one shared tracker under the class lock. track writes the event type and the
 * record's toString as a single info line under the velvatra_track tag, whatever the debug
 * setting.
 */
package com.velvatra.core.report;

import android.content.Context;

import com.velvatra.core.model.AdTrackingRecord;
import com.velvatra.core.util.AdLog;

/**
 * Records tracker events: 1 load start and 2 fill of an ad source, 10 a placement's load, 12 its
 * callback, 22 a win and 23 a loss.
 */
public class AdEventTracker {
    private static AdEventTracker instance;

    public static synchronized AdEventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AdEventTracker();
        }
        return instance;
    }

    public void track(int type, AdTrackingRecord record) {
        AdLog.info("velvatra_track", "type=" + type + ", " + record);
    }
}
