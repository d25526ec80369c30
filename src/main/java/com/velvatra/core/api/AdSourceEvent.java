/*
 * Sent through NetworkAdSourceEventListener together with the ad's info and any error.
 */
package com.velvatra.core.api;

/**
 * What happened at one ad source (a network's unit) during a load.
 */
public enum AdSourceEvent {
    LOAD_START,
    LOAD_SUCCESS,
    LOAD_FAILED
}
