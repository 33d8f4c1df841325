package com.cydelor.common.network.download;

/**
 * 下载进度回调, called on the main thread as the body is read.
 */
public interface ProgressListener {

    /**
     * @param total the body's content length, -1 when unknown
     */
    void onProgress(String url, long bytesRead, long total);
}
