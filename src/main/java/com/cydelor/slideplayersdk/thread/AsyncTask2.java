package com.cydelor.slideplayersdk.thread;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Work handed to another thread as a FutureTask, whose caller can wait for it a bounded time.
 */
public abstract class AsyncTask2<T> {
    @SuppressWarnings("unchecked")
    private final FutureTask<T> futureTask = new FutureTask<T>(new CallableAdapter(this));

    public abstract T runInBackground();

    public FutureTask<T> getFutureTask() {
        return futureTask;
    }

    /**
     * Returns the result, or null when the task failed, was cancelled or did not end in time.
     */
    public T waitFor(long timeout, TimeUnit unit) {
        try {
            return futureTask.get(timeout, unit);
        } catch (Exception e) {
            return null;
        }
    }
}
