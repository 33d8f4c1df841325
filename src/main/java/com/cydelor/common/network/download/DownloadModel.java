package com.cydelor.common.network.download;

/**
 * A download parked in DownloadManager's queue until a slot frees up.
 */
class DownloadModel {
    String url;
    /** The saveDir given to download(), not the resolved file path. */
    String fileSavePath;
    DownloadListener downloadListener;
    ProgressListener progressListener;
}
