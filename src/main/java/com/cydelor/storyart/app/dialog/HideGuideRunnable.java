/*
 * Deferred task that showGuideView posts three seconds after the guide appears, so the guide hides
 * itself through hideGuideView unless a touch dismissed it first.
 */
package com.cydelor.storyart.app.dialog;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class HideGuideRunnable implements Runnable {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    HideGuideRunnable(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Hide guide view after timeout
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        manager.hideGuideView();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
