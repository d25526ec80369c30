package com.velvatra.core.api;

/**
 * A native ad's assets, as a network hands them over with its load result.
 */
public interface MCNativeAd {
}
