/*
 * Calls AdSdk.awaitInit when the SDK is not yet initialized, then posts a ReloadTask through
 * ThreadUtils.post, which calls the AdView's load().
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.common.utils.ThreadUtils;

class InitTask implements Runnable {
    InitTask(AdView view) {
        this.adView = view;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!AdSdk.getInstance().isInitialized()) {
            AdSdk.getInstance().awaitInit();
        }
        ThreadUtils.post(new ReloadTask(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final AdView adView;
}
