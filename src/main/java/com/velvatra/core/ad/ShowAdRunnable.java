/*
 * Display step that ShowAdTask posts. It looks up the MediationDispatcher for the adapter's
 * mediation id and passes the task's activity, container, ad format, load info and show extras to
 * it.
 */
package com.velvatra.core.ad;

import com.velvatra.core.api.MCLoadInfo;
import com.velvatra.core.api.MCMediationAdapter;

public class ShowAdRunnable implements Runnable {

    public final ShowAdTask task;
    public final MCMediationAdapter adapter;

    public ShowAdRunnable(ShowAdTask task, MCMediationAdapter adapter) {
        this.task = task;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        MCLoadInfo loadInfo = this.adapter.getLoadInfo();
        MediationDispatcher.getInstance(loadInfo.getMediationId()).show(this.task.activity, this.adapter, this.task.adLoader.adFormat, loadInfo, this.task.group, this.task.showExtras);
    }
}
