/*
 * Reports code 103 when writing the body to the file threw an IOException. DownloadTask posts it
 * only after deleting the partial file, and only when a listener exists.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 写入文件失败
 */
class WriteErrorNotifier implements Runnable {

    final DownloadTask download;

    WriteErrorNotifier(DownloadTask download) {
        this.download = download;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        download.request.listener.onFailure(download.request.url, 103, "write file fail!!!");
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
