/*
 * A Runnable that, when run, reports a fetch timeout to the task's AdLoader and passes along the
 * task's fetchSession.
 */
package com.velvatra.core.ad;

public class TimeoutCallback implements Runnable {
    public final FetchTimeoutTask task;

    public TimeoutCallback(FetchTimeoutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.adLoader.onFetchTimeout(task.fetchSession);
    }
}
