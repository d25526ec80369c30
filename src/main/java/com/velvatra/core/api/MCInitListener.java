/*
 * Called on the main thread with the outcome of the init call it was passed to.
 */
package com.velvatra.core.api;

public interface MCInitListener {
    void onMediationInitFinished(MCInitResult initResult);
}
