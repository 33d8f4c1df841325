/*
 * Runnable fired when the synchronous-group wait ends. It first asks the owner to show what has
 * loaded, and if the owner is still not loaded, it starts loading at index syncLevelCount.
 */
package com.cydelor.ad.interstitial;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.ads.log.AdLog;

class TimeoutTask implements Runnable {
    final InterstitialAdLoader owner;

    TimeoutTask(InterstitialAdLoader loader) {
        owner = loader;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        AdLog.logVerbose("timer is done", new Object[0]);
        owner.tryShowSyncLoaded();
        if (!owner.loaded) {
            owner.loadLevel(owner.syncLevelCount);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");

    }
}
