/*
 * Runnable that hands one captured progress value to onExportProgress; the listener is read when
 * it runs, not when it is built, so a listener cleared meanwhile is not called.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ProgressNotifier implements Runnable {

    final float progress;
    final SlideExportListener wrapper;

    ProgressNotifier(SlideExportListener wrapper, float value) {
        this.wrapper = wrapper;
        progress = value;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (wrapper.engine.listener != null) {
            wrapper.engine.listener.onExportProgress(wrapper.engine, progress);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
