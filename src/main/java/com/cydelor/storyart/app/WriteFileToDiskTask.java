/*
 * Disk-IO runnable posted by DownloadCallback.onResponse. It hands the response plus the
 * callback's save path, file name, download type, listener and type to
 * MvNetWorkImp.writeFile2Disk, between MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import retrofit2.Response;

class WriteFileToDiskTask implements Runnable {
    final DownloadCallback downloadCallback;
    final Response response;

    WriteFileToDiskTask(DownloadCallback callback, Response response) {
        this.downloadCallback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        downloadCallback.network.writeFile2Disk(
                downloadCallback.savePath, response, downloadCallback.fileName,
                downloadCallback.downloadType, downloadCallback.listener, downloadCallback.type);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
