package com.cydelor.common.network.download;

/**
 * 下载结果回调. DownloadManager calls exactly one of the two per download, on the main thread,
 * except for the early failures of download() itself (101 file exists, 302 out of memory), which
 * come on the caller's thread.
 */
public interface DownloadListener {

    /**
     * @param url the url given to DownloadManager.download
     */
    void onSuccess(String url);

    /**
     * @param code 101 target exists, 102 file cannot be created, 103 write failed, 201 network
     *             failure, 302 out of memory, else the HTTP status code
     */
    void onFailure(String url, int code, String message);
}
