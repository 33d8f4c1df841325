/*
 * Creates the pool threads for ThreadHelper, naming each with a fixed prefix and a counter that
 * starts at 1 and rises by one per thread.
 */
package com.cydelor.cloudsubscription.billing;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "ufoto_async_task #" +
                threadCounter.getAndIncrement());
        return thread;
    }
}
