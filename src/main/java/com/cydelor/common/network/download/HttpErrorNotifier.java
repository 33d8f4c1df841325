/*
 * Passes the HTTP status code and reason phrase of a non-2xx response to the listener.
 * DownloadTask posts it only when a listener exists, since run dereferences it.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 失败回调处理
 */
class HttpErrorNotifier implements Runnable {

    final DownloadTask download;

    HttpErrorNotifier(DownloadTask download) {
        this.download = download;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        download.request.listener.onFailure(download.request.url, download.response.code(), download.response.message());
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
