/*
 * Calls onSuccess with the URL once DownloadTask has written the whole body to the file. It is
 * posted only when a listener exists.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 下载成功
 */
class SuccessNotifier implements Runnable {

    final DownloadTask download;

    SuccessNotifier(DownloadTask download) {
        this.download = download;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        download.request.listener.onSuccess(download.request.url);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
