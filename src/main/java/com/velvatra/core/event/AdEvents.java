/*
 * Stage and event names that AdLog.logEvent writes in its debug lines.
 */
package com.velvatra.core.event;

public class AdEvents {
    public enum Event {
        LOAD_START,
        LOAD_REQUEST,
        LOAD_RESULT,
        LOAD_SUCCESS,
        LOAD_FAILURE
    }
}
