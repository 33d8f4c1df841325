package com.cydelor.storyart.store;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.billing.GooglePayManager;

class DetailsLoadRunnable implements Runnable {
    final LocalSubscribeActivity activity;

    DetailsLoadRunnable(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // The two queries start back to back and nothing here orders their callbacks. Each
        // callback appends to skuDetailsList and refreshes the prices.
        GooglePayManager.getInstance().queryDetails(LocalSubscribeActivity.subSkus, "subs", new SubsDetailsCallback(this));
        GooglePayManager.getInstance().queryDetails(LocalSubscribeActivity.inAppSkus, "inapp", new InAppDetailsCallback(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
