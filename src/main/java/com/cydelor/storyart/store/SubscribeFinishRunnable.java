package com.cydelor.storyart.store;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SubscribeFinishRunnable implements Runnable {

    final SubscribeActivity activity;

    SubscribeFinishRunnable(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // -1 is Activity.RESULT_OK, so the caller sees the subscribe flow as successful.
        this.activity.setResult(-1);
        this.activity.finish();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
