/*
 * Calls load() on the AdView held by its InitTask; InitTask posts it once the SDK initialization
 * check is done.
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ReloadTask implements Runnable {
    ReloadTask(InitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        initTask.adView.load();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final InitTask initTask;
}
