package com.cydelor.storyart.store;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted by InAppDetailsCallback. It prices from the same shared list that the subs callback
 * fills.
 */
class InAppListUpdater implements Runnable {

    final InAppDetailsCallback parent;

    InAppListUpdater(InAppDetailsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        LocalSubscribeActivity.updatePrices(this.parent.parent.activity, this.parent.parent.activity.skuDetailsList);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
