/*
 * Static helpers, each of which returns a new JSONObject note built from the records' prices and
 * network unit ids.
 */
package com.velvatra.core.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the win and loss notes that the tracker records after a pick.
 */
public class TrackingFactory {
    /**
     * With no second record the win note holds only price; otherwise it also gives the runner-up's
     * price and network unit id.
     */
    public static JSONObject createWinInfo(AdTrackingRecord win, AdTrackingRecord second) {
        JSONObject json = new JSONObject();
        try {
            json.put("price", win.price);
            if (second != null) {
                json.put("second_price", second.price);
                json.put("second_unit_id", second.networkUnitId);
            }
        } catch (JSONException e) {
            // org.json rejects non-finite doubles in put, so a NaN price ends the note early and
            // leaves only the keys already written.
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject createLossInfo(AdTrackingRecord win, AdTrackingRecord loser, String reason) {
        JSONObject json = new JSONObject();
        try {
            json.put("win_price", win.price);
            json.put("win_unit_id", win.networkUnitId);
            json.put("price", loser.price);
            json.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
