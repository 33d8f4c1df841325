/*
 * Runs on DownloadManager's executor to write one HTTP response body to the file chosen by
 * download. Each handled outcome posts one notifier when a listener exists: SuccessNotifier,
 * HttpErrorNotifier with the HTTP status, WriteFailNotifier for a missing body,
 * CreateFileFailNotifier (102) when the file cannot be opened, or WriteErrorNotifier (103) when
 * writing fails. HTTP errors and failed writes delete the target file, and every handled outcome
 * then calls runCachedTask so a pending download can take the freed slot.
 */
package com.cydelor.common.network.download;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Response;

/**
 * 负责文件写入
 */
class DownloadTask implements Runnable {

    final DownloadCallback request;
    final Response<ResponseBody> response;

    DownloadTask(DownloadCallback request, Response<ResponseBody> response) {
        this.request = request;
        this.response = response;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // isSuccessful means a 2xx status; any other status goes to the HTTP error branch.
        if (response.isSuccessful()) {
            LogUtil.log(DownloadManager.TAG, "download : " + request.url);

            if (response.body() == null || response.body().source() == null) {
                if (request.listener != null) {
                    ThreadUtils.post(new WriteFailNotifier(this));
                }
                DownloadManager.runCachedTask();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }
            BufferedSink sink = null;
            try {
                // writeAll streams the whole source into the file, so a ProgressResponseBody
                // source reports its progress while it is consumed here.
                sink = Okio.buffer(Okio.sink(FileUtil.createFile(request.filePath)));
                sink.writeAll(response.body().source());
                sink.close();
                LogUtil.log(DownloadManager.TAG, "download success : " + request.url);
                if (request.listener != null) {
                    ThreadUtils.post(new SuccessNotifier(this));
                }
            } catch (FileNotFoundException e) {
                LogUtil.log(DownloadManager.TAG, "cannot  find file: " + request.filePath + " , stop download");
                // The partial or empty file is removed so that a later download is not stopped by
                // the file-exists check (code 101).
                FileUtil.deleteFile(request.filePath);
                if (request.listener != null) {
                    ThreadUtils.post(new CreateFileFailNotifier(this));
                    DownloadManager.runCachedTask();
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.log(DownloadManager.TAG, "write file fail , stop download");
                FileUtil.deleteFile(request.filePath);
                if (request.listener != null) {
                    ThreadUtils.post(new WriteErrorNotifier(this));
                }
                DownloadManager.runCachedTask();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            } catch (Throwable e) {
                // Any other throwable still ends the MobileDispatcher bracket before it
                // propagates.
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                throw e;
            } finally {
                if (sink != null) {
                    try {
                        // Ensures the sink is closed on every exit from the try; errors from this
                        // close are only printed.
                        sink.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            LogUtil.log(DownloadManager.TAG, "download file fail , reason :" + response.message());

            FileUtil.deleteFile(request.filePath);
            if (request.listener != null) {
                ThreadUtils.post(new HttpErrorNotifier(this));
            }
        }
        DownloadManager.runCachedTask();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
