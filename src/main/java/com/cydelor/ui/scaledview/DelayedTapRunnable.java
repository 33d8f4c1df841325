package com.cydelor.ui.scaledview;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted 300 ms after a quick tap. A second down within that window removes it before it runs.
 */
class DelayedTapRunnable implements Runnable {

    final TouchScaleHandler handler;

    DelayedTapRunnable(TouchScaleHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.handler.isTapDisabled();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
