/*
 * Callbacks for a file download: start, progress, finish with URL, failure.
 */
package com.cydelor.storyart.network;

/**
 * <p>Description: 文件下载回调接口.
 */
public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(String url);

    void onFailure(String msg);

}
