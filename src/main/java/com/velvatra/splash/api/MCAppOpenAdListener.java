/*
 * Adds a load timeout callback to MCAdListener.
 */
package com.velvatra.splash.api;

import com.velvatra.core.api.MCAdListener;

public interface MCAppOpenAdListener extends MCAdListener {
    void onAdLoadTimeout();
}
