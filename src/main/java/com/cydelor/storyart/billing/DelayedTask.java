/*
 * When run, passes the wrapped task to ThreadHelper.executor between MobileDispatcher start and
 * end calls, instead of running the task on the current thread.
 */
package com.cydelor.storyart.billing;

final class DelayedTask implements Runnable {
    final Runnable task;

    DelayedTask(Runnable task2) {
        this.task = task2;
    }

    @Override
    public void run() {
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadStart();
        ThreadHelper.executor.execute(task);
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
