package com.velvatra.core.timer;

/**
 * Work that TaskScheduler runs when its delay is over.
 */
public interface TimeoutTask extends Runnable {
}
