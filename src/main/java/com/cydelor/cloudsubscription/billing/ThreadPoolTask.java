/*
 * Runs when the ThreadUtils delay expires and forwards the wrapped task to ThreadHelper's
 * executor, so delayed work executes on the shared pool.
 */
package com.cydelor.cloudsubscription.billing;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

final class ThreadPoolTask implements Runnable {
    final Runnable task;

    ThreadPoolTask(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        ThreadHelper.executor.execute(task);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
