/*
 * Posted by GiftEndAnimatorUpdateListener 2000 ms after it cancels the gift box; run makes a
 * MobileDispatcher thread-start call, then a thread-end call naming Runnable and run.
 */
package com.cydelor.storyart.app.mv;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class AnimationEndRunnable implements Runnable {
    final GiftEndAnimatorUpdateListener owner;

    AnimationEndRunnable(GiftEndAnimatorUpdateListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
