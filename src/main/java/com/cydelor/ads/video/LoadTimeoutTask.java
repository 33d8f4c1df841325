/*
 * Runs when the chain's timer fires. It calls checkAllSyncLoad and, if the chain is still not
 * loaded, continues with loadLevel at index syncCount.
 */
package com.cydelor.ads.video;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.ads.log.AdLog;

class LoadTimeoutTask implements Runnable {
    LoadTimeoutTask(VideoAdLoader chain) {
        this.chain = chain;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        AdLog.logVerbose("timer is done");
        chain.checkAllSyncLoad();
        if (!chain.loaded) {
            chain.loadLevel(chain.syncCount);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    private VideoAdLoader chain;
}
