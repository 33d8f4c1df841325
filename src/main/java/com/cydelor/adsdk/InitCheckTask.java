/*
 * Runs on the SDK executor and holds that pool thread until SDK initialization is done, skipping
 * the wait when it already is. It then hands the owner's onLoad to ConfigLoadTask through
 * ThreadUtils.post.
 */
package com.cydelor.adsdk;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;

class InitCheckTask implements Runnable {

    final AsyncAdTask owner ;
    
    InitCheckTask(AsyncAdTask owner) {
        this.owner = owner ;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!AdSdk.getInstance().isInitialized()) {
            AdSdk.getInstance().awaitInit();
        }

        ThreadUtils.post(new ConfigLoadTask(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
