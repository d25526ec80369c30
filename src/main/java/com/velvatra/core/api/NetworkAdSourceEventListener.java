/*
 * Receives per-source load events, together with the ad's info and, where there is one, its error.
 */
package com.velvatra.core.api;

public interface NetworkAdSourceEventListener {
    void notifyAdSourceEvent(AdSourceEvent event, MCAdInfo adInfo, AdSourceError adSourceError);
}
