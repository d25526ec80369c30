/*
 * Ad formats; only BANNER counts as a view ad that is placed inside a layout.
 */
package com.velvatra.core.api;

public enum MCAdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE;

    public boolean isAdViewAd() {
        return this == BANNER;
    }
}
