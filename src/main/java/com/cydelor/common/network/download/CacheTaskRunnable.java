/*
 * Turns a download that the executor rejected back into a DownloadModel and appends it to
 * DownloadManager.pendingModels. runCachedTask later polls it from there and starts the download
 * again.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

/**
 * 写入缓存队列
 */
class CacheTaskRunnable implements Runnable {

    final DownloadCallback request;

    CacheTaskRunnable(DownloadCallback request) {
        this.request = request;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        DownloadModel model = new DownloadModel();
        model.url = request.url;
        model.fileSavePath = request.saveDir;
        model.downloadListener = request.listener;
        model.progressListener = request.progressListener;
        // saveDir is stored rather than filePath, so the retried download works out the target
        // file again.
        DownloadManager.pendingModels.add(model);
        LogUtil.log(DownloadManager.TAG, "add to cache :" + request.url);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
