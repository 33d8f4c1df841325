/*
 * Reports a network-level failure to the listener as code 201 with the throwable's message.
 * DownloadCallback posts it only when both the throwable and the listener are non-null.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 下载文件 failure回调 ThreadUtils.post
 */
class FailureNotifier implements Runnable {

    final DownloadCallback request;
    final Throwable error;

    FailureNotifier(DownloadCallback request, Throwable error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        request.listener.onFailure(request.url, 201, error.getMessage());
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
