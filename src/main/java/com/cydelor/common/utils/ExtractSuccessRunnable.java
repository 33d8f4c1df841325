/*
 * Runs on the main looper after extraction returned normally; it still asks SevenZUtils.hasError
 * about destDir, reporting "file unzip error" when that is true and success otherwise.
 */
package com.cydelor.common.utils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 解压缩结果分发线程
 */
class ExtractSuccessRunnable implements Runnable {
    final Extract7zTask task;

    ExtractSuccessRunnable(Extract7zTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (task.callback == null) {
            // The end call is repeated before this early return so each start call stays paired.
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        if (SevenZUtils.hasError(task.destDir)) {
            task.callback.onFailure(task.path, "file unzip error");
        } else {
            task.callback.onSuccess(task.path);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
