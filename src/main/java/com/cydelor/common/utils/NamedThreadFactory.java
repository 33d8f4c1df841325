/*
 * Names pool threads with a fixed prefix plus an atomic counter from 1, giving #1, #2 and so on
 * even when threads are created concurrently.
 */
package com.cydelor.common.utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ufoto_sub_thread#" + threadCounter.getAndIncrement());
    }
}
