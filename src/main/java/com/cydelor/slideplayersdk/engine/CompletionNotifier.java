/*
 * Runnable that reports an export cancel, calling onExportCancel on the wrapped engine's listener
 * if one is set, between MobileDispatcher thread start and end markers.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CompletionNotifier implements Runnable {

    final SlideExportListener wrapper;

    CompletionNotifier(SlideExportListener wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (wrapper.engine.listener != null) {
            wrapper.engine.listener.onExportCancel(wrapper.engine);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
