package com.cydelor.storyart.store;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted by SubsDetailsCallback. The shared list it prices from can also hold the in-app entries.
 */
class SubsListUpdater implements Runnable {

    final SubsDetailsCallback parent;

    SubsListUpdater(SubsDetailsCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        LocalSubscribeActivity.updatePrices(this.parent.parent.activity, this.parent.parent.activity.skuDetailsList);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
