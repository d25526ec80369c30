/*
 * Told with the ad's MCAdInfo when its revenue is paid; MCAdView forwards one of these to its
 * task.
 */
package com.velvatra.core.api;

public interface MCAdRevenueListener {
    void onAdRevenuePaid(MCAdInfo adInfo);
}
