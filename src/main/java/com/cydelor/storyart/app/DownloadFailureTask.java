/*
 * Main-thread runnable posted by DownloadCallback.onFailure. It reports the failed Call, as its
 * toString text, to the download's listener if one is set, between MobileDispatcher thread start
 * and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import retrofit2.Call;

class DownloadFailureTask implements Runnable {
    final DownloadCallback downloadCallback;
    final Call call;

    DownloadFailureTask(DownloadCallback callback, Call call) {
        this.downloadCallback = callback;
        this.call = call;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (downloadCallback.listener != null) {
            downloadCallback.listener.onFailure(call.toString());
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
