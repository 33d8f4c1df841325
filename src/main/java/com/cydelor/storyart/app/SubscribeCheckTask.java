/*
 * Runnable that opens the subscription screen through MainActivity.startSubscribe unless
 * ActivityLifecycleTracker reports SubscribeActivity is already on top, in which case a run opens
 * nothing.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SubscribeCheckTask implements Runnable {
    final MainActivity activity;

    SubscribeCheckTask(MainActivity activity) {
        this.activity = activity;
    }


    public void run() {
        MobileDispatcher.IxnodorThreadStart();

        if (!ActivityLifecycleTracker.isTopActivity("SubscribeActivity")) {
            activity.startSubscribe();
        }

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
