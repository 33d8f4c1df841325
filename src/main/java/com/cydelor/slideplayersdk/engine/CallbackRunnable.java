/*
 * Runnable that tells the engine's layer listener, if any, that export has started, passing the
 * engine, with the body bracketed by dispatcher start and end calls.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CallbackRunnable implements Runnable {
    final SlideExportListener listener;

    CallbackRunnable(SlideExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (listener.engine.listener != null) {
            listener.engine.listener.onExportStart(listener.engine);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
