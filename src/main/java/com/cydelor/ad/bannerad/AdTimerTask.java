/*
 * Runs when an AdView's timer ends: it calls checkAllSyncLoad and, if the view is still not
 * loaded, loads level syncCount.
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.ads.log.AdLog;

class AdTimerTask implements Runnable {

    AdTimerTask(AdView view) {
        this.adView = view;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        AdLog.logVerbose("timer is done");
        adView.checkAllSyncLoad();
        if (!adView.loaded) {
            adView.loadLevel(adView.syncCount);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final AdView adView ;
}
