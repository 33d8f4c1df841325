/*
 * Last step of AsyncAdTask.loadAsync: InitCheckTask posts it through ThreadUtils.post, and it runs
 * the owner's onLoad between the MobileDispatcher start and end calls.
 */
package com.cydelor.adsdk;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ConfigLoadTask implements Runnable {

    final InitCheckTask initCheck ;

    ConfigLoadTask(InitCheckTask initCheck) {
        this.initCheck = initCheck ;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        initCheck.owner.onLoad();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
