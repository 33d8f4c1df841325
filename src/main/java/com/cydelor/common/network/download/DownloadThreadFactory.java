/*
 * Creates the executor's threads with sequential names "AsyncTask #1", "AsyncTask #2" and so on.
 * The atomic counter keeps the numbers unique under concurrent creation.
 */
package com.cydelor.common.network.download;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程帮助类
 */
final class DownloadThreadFactory implements ThreadFactory {
    private final AtomicInteger threadNumber = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "AsyncTask #" + threadNumber.getAndIncrement());
    }
}
