/*
 * Extra listener that MCAdView passes to its task; it is told when an ad load has finished.
 */
package com.velvatra.core.api;

public interface MCAdExListener {
    void onAdLoadFinished();
}
