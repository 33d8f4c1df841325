/*
 * Forwards an export error code and message to the exporter's listener, when one is set, between
 * the dispatcher's thread start and end hooks. SlideExportListener posts it to the exporter's main
 * handler.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ErrorCallbackRunnable implements Runnable {
    final SlideExportListener owner;
    final int code;
    final String message;

    ErrorCallbackRunnable(SlideExportListener owner, int code, String message) {
        this.owner = owner;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (owner.engine.listener != null) {
            owner.engine.listener.onExportError(owner.engine, code, message);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
