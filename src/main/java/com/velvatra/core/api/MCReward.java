package com.velvatra.core.api;

/**
 * The reward a network grants for a watched rewarded ad.
 */
public class MCReward {
}
