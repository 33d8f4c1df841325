/*
 * Creates threads named with a fixed prefix and a counter that starts at 1, so the first thread
 * ends in #1 and the next in #2. The counter is atomic, so concurrent calls do not share a number.
 */
package com.cydelor.storyart.billing;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ufoto_async_task #" + threadCount.getAndIncrement());
    }
}
