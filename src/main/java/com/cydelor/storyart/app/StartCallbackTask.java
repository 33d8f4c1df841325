/*
 * Runnable that calls onStart on a DownloadListenerWrapper's listener when one is set, skipping
 * null listeners, wrapped in MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class StartCallbackTask implements Runnable {
    final MvNetWorkImp.DownloadListenerWrapper callback;

    StartCallbackTask(MvNetWorkImp.DownloadListenerWrapper callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (callback.listener != null) {
            callback.listener.onStart();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
