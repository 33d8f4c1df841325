/*
 * Reports code 103, with the same message as WriteErrorNotifier, when a successful response had no
 * body or no source to write.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 写入文件失败
 */
class WriteFailNotifier implements Runnable {

    final DownloadTask download;

    WriteFailNotifier(DownloadTask download) {
        this.download = download;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        download.request.listener.onFailure(download.request.url, 103, "write file fail!!!");
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
