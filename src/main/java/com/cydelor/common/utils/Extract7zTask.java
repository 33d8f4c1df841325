/*
 * Background job that extracts a 7z archive into destDir, then posts a success or failure notice
 * to the main thread through ThreadUtils.post; both result runnables read this task's fields.
 */
package com.cydelor.common.utils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 解压缩任务
 */
final class Extract7zTask implements Runnable {
    final String path;
    final String destDir;
    final boolean overwrite;
    final FileUtil.ExtractCallback callback;

    Extract7zTask(String path, String destDir, boolean overwrite, FileUtil.ExtractCallback callback) {
        this.path = path;
        this.destDir = destDir;
        this.overwrite = overwrite;
        this.callback = callback;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            SevenZUtils.extract7z(path, destDir, overwrite);
            ThreadUtils.post(new ExtractSuccessRunnable(this));
        } catch (Exception e) {
            // Any exception from extraction, not only I/O errors, leads here.
            ThreadUtils.post(new ExtractFailureRunnable(this));
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
