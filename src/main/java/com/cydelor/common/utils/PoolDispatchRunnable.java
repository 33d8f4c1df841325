/*
 * Used by ThreadUtils.executeDelayed: the worker handler runs this after the delay, and it only
 * hands the task to the shared pool, so the worker looper never runs it.
 */
package com.cydelor.common.utils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 线程池分发任务
 */
final class PoolDispatchRunnable implements Runnable {
    final Runnable task;

    PoolDispatchRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        ThreadUtils.executor.execute(task);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
