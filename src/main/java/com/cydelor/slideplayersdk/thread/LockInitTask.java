/*
 * Runs on the feeder thread launched by BlockedQueue.start and clears the queue's lockReady flag
 * while holding the queue's lock. The MobileDispatcher start and end calls bracket the work, and
 * the end call is in finally so it runs even on failure.
 */
package com.cydelor.slideplayersdk.thread;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

class LockInitTask implements Runnable {

    final BlockedQueue queue;

    LockInitTask(BlockedQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            // The logged time includes waiting for the lock, which the run loop holds while an
            // event runs.
            long startTime = System.currentTimeMillis();
            LogUtil.debug("BlockedQueue", "init lock start");
            // from now on every event is added under the lock
            synchronized (queue.lock) {
                queue.lockReady = false;
            }

            LogUtil.debug("BlockedQueue", "init lock end, cost time: " + (System.currentTimeMillis() - startTime));
        } finally {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    }

}
