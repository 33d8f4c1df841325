/*
 * GiftBoxAnimationUpdateListener posts this two seconds after it cancels the end animation. When
 * run, it hides the gift box through the owner's gift box reference.
 */
package com.cydelor.storyart.app.giftbox;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class HideGiftBoxTask
        implements Runnable {
    HideGiftBoxTask(GiftBoxAnimationUpdateListener owner) {
        this.owner = owner;
    }


    final GiftBoxAnimationUpdateListener owner;


    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.owner.giftBox.hideGiftBox();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
