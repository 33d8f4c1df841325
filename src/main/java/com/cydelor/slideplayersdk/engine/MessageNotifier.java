/*
 * Runnable carrying a message string that, when run, passes it to onExportFinish on the wrapped
 * engine's listener, skipping the call if no listener is set, between MobileDispatcher thread
 * markers.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class MessageNotifier implements Runnable {

    final String message;
    final SlideExportListener wrapper;

    MessageNotifier(SlideExportListener wrapper, String msg) {
        this.wrapper = wrapper;
        message = msg;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (wrapper.engine.listener != null) {
            wrapper.engine.listener.onExportFinish(wrapper.engine, message);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
