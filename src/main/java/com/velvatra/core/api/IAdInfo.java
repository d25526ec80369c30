/*
 * The read side of an ad's data: its revenue and the raw JSON it came from. MCAdInfo implements
 * it.
 */
package com.velvatra.core.api;

public interface IAdInfo {
    double getRevenue();

    String getOriginJsonString();
}
