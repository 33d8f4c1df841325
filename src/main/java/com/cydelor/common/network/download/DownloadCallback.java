/*
 * Receives the Retrofit result for one download and carries that download's request data. On a
 * network failure it drops the URL's progress listener, posts a FailureNotifier (code 201) and
 * pulls one cached download. On a response it hands a DownloadTask to DownloadManager's executor,
 * and if the executor refuses the task, the request is parked in the pending cache instead.
 */
package com.cydelor.common.network.download;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.util.concurrent.RejectedExecutionException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * download callback
 */
final class DownloadCallback implements Callback<ResponseBody> {

    /** 文件的url */
    final String url;
    /** 下载完成的监听器 */
    final DownloadListener listener;
    /** 文件的最终保存路径 */
    final String filePath;
    /** 文件保存的路径 */
    final String saveDir;
    /** 进度监听器 */
    final ProgressListener progressListener;

    DownloadCallback(String url, DownloadListener listener, String filePath, String saveDir, ProgressListener progressListener) {
        this.url = url;
        this.listener = listener;
        this.filePath = filePath;
        this.saveDir = saveDir;
        this.progressListener = progressListener;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        //下载失败要清除进度监听器缓存的内容
        DownloadInterceptor.getInstance().removeListener(url);

        LogUtil.log(DownloadManager.TAG, "download file fail , network error : " + t.toString());
        if (t != null) {
            LogUtil.log(DownloadManager.TAG, t.getMessage());
            if (listener != null) {
                ThreadUtils.post(new FailureNotifier(this, t));
            }
        }
        // Each finished request restarts at most one pending download, which keeps the cache
        // draining as slots free up.
        DownloadManager.runCachedTask();
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // 收到响应后移除进度监听器
        DownloadInterceptor.getInstance().removeListener(url);

        try {
            // RejectedExecutionException arises when the 128-slot work queue is full and all
            // maxPoolSize threads are busy.
            DownloadManager.executor.execute(new DownloadTask(this, response));
        } catch (RejectedExecutionException r) {
            LogUtil.log(DownloadManager.TAG, "download file fail , reason : RejectedExecutionException");
            ThreadUtils.post(new CacheTaskRunnable(this));
        }
    }

}
