package com.cydelor.storyart.store;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ActivityFinishRunnable implements Runnable {
    final LocalSubscribeActivity activity;

    ActivityFinishRunnable(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Re-enables the purchase buttons first, then finishes with -1, which is
        // Activity.RESULT_OK.
        LocalSubscribeActivity.setPurchaseButtonsEnabled(this.activity, true);
        this.activity.setResult(-1);
        this.activity.finish();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
