/*
 * Timer task bound to one AdLoader and FetchSession. When the session's timer fires, it queues a
 * TimeoutCallback through CoreManager.runTask instead of doing the timeout work itself.
 */
package com.velvatra.core.ad;

import com.velvatra.core.model.FetchSession;
import com.velvatra.core.timer.TimeoutTask;

public class FetchTimeoutTask implements TimeoutTask {
    public final AdLoader adLoader;
    public final FetchSession fetchSession;

    public FetchTimeoutTask(AdLoader adLoader, FetchSession fetchSession) {
        this.adLoader = adLoader;
        this.fetchSession = fetchSession;
    }

    @Override
    public void run() {
        CoreManager.getInstance().runTask(new TimeoutCallback(this));
    }
}
