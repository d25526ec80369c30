/*
 * Banner sizes that LoadParams can carry; BANNER is the only one.
 */
package com.velvatra.banner.api;

public enum MCBannerSize {
    BANNER
}
