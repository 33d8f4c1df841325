/*
 * Runnable that forwards a captured integer status as an export error through onExportError; with
 * no listener the call is skipped but the MobileDispatcher end marker still fires.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class StatusNotifier implements Runnable {

    final int status;
    final SlideExportListener wrapper;

    StatusNotifier(SlideExportListener wrapper, int flagStatus) {
        this.wrapper = wrapper;
        status = flagStatus;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (wrapper.engine.listener != null) {
            wrapper.engine.listener.onExportError(wrapper.engine, status);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
