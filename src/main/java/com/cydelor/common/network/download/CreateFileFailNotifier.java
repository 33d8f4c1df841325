/*
 * Reports code 102 to the download's listener when the target file could not be opened.
 * DownloadTask posts it only when that listener is non-null, since run dereferences it directly.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 创建文件失败
 */
class CreateFileFailNotifier implements Runnable {

    final DownloadTask download;

    CreateFileFailNotifier(DownloadTask download) {
        this.download = download;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        download.request.listener.onFailure(download.request.url, 102, "create file fail!!!");
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
