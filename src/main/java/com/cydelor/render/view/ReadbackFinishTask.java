/*
 * Reports that a pixel readback has finished by calling the owning ReadPixelsTask's callback with
 * true. It is posted only when that callback is non-null.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ReadbackFinishTask implements Runnable {
    final ReadPixelsTask owner;

    ReadbackFinishTask(ReadPixelsTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        owner.callback.onToggle(true);

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
