/*
 * An abstract TimeoutTask base whose subclasses supply run, as AutoRefreshController's reload
 * does.
 */
package com.velvatra.core.scheduler;

import com.velvatra.core.timer.TimeoutTask;

public abstract class ScheduledTask implements TimeoutTask {
}
