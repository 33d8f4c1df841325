/*
 * Main-thread wrapper used by ThreadUtils.postDelayed: runs the task, drops it from pendingTasks,
 * and logs when it took over 50 ms of wall-clock time. If the task throws, the removal and the log
 * are skipped.
 */
package com.cydelor.common.utils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * 主线程任务计时器
 */
final class TimingRunnable implements Runnable {
    final Runnable task;

    TimingRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        long start = System.currentTimeMillis();
        task.run();
        ThreadUtils.pendingTasks.remove(task);
        long used = System.currentTimeMillis() - start;
        if (used > 50) {
            LogUtil.log("耗时","主线程任务耗时:" + used + "  in " + task);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
