/*
 * Cancels the loader's current file request, and FileTarget posts it to the main looper when a
 * download fails.
 */
package com.cydelor.common.utils.glide;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ClearTask implements Runnable {
    final FileTarget target;

    ClearTask(FileTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        target.loader.cancel();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
