/*
 * Runs queued Runnables one at a time on a thread started in the constructor. The loop sleeps 15
 * ms per pass, then, under the shared lock, runs the head event and only afterwards removes it, so
 * an event still counts in the list while it runs. pause, resume, waitUntilDrained and shutdown
 * steer the loop through flags and wait/notify on the lock, and the waiting flag makes wakeWaiter
 * notify only a blocked loop. start launches a LockInitTask thread once, which clears lockReady,
 * and shutdown sets finished and then joins both threads.
 */
package com.cydelor.slideplayersdk.thread;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;

import java.util.ArrayList;

/**
 * Blocked thread
 */
public final class BlockedQueue implements Runnable {
    private Thread thread;
    private Thread feederThread;
    private ArrayList<Runnable> events;
    /**
     * Shared with LockInitTask. It guards the list in enqueue and while the loop runs an event.
     */
    final byte[] lock = new byte[0];

    private int limit = Integer.MAX_VALUE;
    /**
     * A one-shot flag: the loop clears it as soon as it sees it and waits once.
     */
    private boolean paused;
    private boolean finished;
    /**
     * While true, enqueue drops new events so the list can reach empty.
     */
    private boolean draining;
    private boolean waiting;
    /**
     * While true, enqueue takes its first branch for an empty list; LockInitTask sets it false.
     */
    boolean lockReady = true;

    /**
     * constructor.
     */
    public BlockedQueue() {
        events = new ArrayList<>();
        // The hash code in the name tells each instance's thread apart in logs.
        thread = new Thread(this, "BlockedQueue-" + hashCode());

        thread.start();
    }

    private void wakeWaiter() {
        synchronized (lock) {
            if (waiting) {
                lock.notifyAll();

                waiting = false;
            }
        }
    }

    private void runLoop() {
        while (true) {
            try {
                Thread.sleep(15);
            } catch (Throwable error) {
                LogUtil.debug("BlockedQueue", error.toString());
            }
            synchronized (lock) {
                // The wait ends on a notify from resume, shutdown, pause or waitUntilDrained.
                if (paused) {
                    paused = false;
                    try {
                        LogUtil.info("BlockedQueue", "BlockedQueue is paused，self: " + hashCode());
                        waiting = true;
                        lock.wait();
                    } catch (InterruptedException e) {
                        LogUtil.debug("BlockedQueue", e.toString());
                        e.printStackTrace();
                    }

                }

                // The loop exits only when finished is set and the list is empty, so events queued
                // before shutdown still run and shutdown's join can return.
                if (events.isEmpty()) {
                    if (finished) {
                        break;
                    } else {
                        continue;
                    }
                }
                Runnable event = events.get(0);
                if (event != null) {
                    LogUtil.debugFormat("BlockedQueue", "run event");
                    try {
                        // Other threads calling enqueue block while an event runs, because the
                        // lock is held.
                        event.run();
                    } catch (Throwable errorLoop) {
                        // A throwing event is logged and still removed, so the queue moves on.
                        errorLoop.printStackTrace();
                    }
                }
                events.remove(event);
            }
        }
    }

    private void startFeeder() {
        // At most one feeder thread is created per instance.
        if (feederThread != null) {
            return;
        }
        feederThread = new Thread(new LockInitTask(this));
        feederThread.start();
    }

    /**
     * Stop the thread.
     */
    public void shutdown() {
        // Clearing paused keeps the loop from waiting again, and wakeWaiter releases a loop
        // already waiting.
        paused = false;
        finished = true;

        wakeWaiter();
        try {
            if (thread != null && thread.isAlive()) {
                thread.join();
                thread = null;
            }
        } catch (Throwable error) {
            error.printStackTrace();
        }
        try {
            if (feederThread != null && feederThread.isAlive()) {
                feederThread.join();
                feederThread = null;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        LogUtil.info("BlockedQueue", "BlockedQueue finish join，self: " + hashCode());
    }

    /**
     * pause thread.
     */
    public void pause() {
        // Wakes a blocked loop, waits for the list to empty, and only then sets paused, so the
        // loop blocks on its next pass.
        wakeWaiter();
        waitUntilDrained();
        paused = true;
    }

    /**
     * resume thread.
     */
    public void resume() {
        paused = false;
        wakeWaiter();

        LogUtil.info("BlockedQueue", "BlockedQueue is resumed，self: " + hashCode());
    }

    /**
     * block the caller until the queued events are drained.
     */
    public void waitUntilDrained() {
        // Returns at once if the thread has ended. Do not call it from a queued event: that event
        // stays in the list until it returns, so the size never reaches zero.
        if (thread != null && thread.isAlive()) {
            LogUtil.debugFormat("BlockedQueue", "start wait,queue size: " + events.size());
            draining = true;
            wakeWaiter();
            while (events.size() > 0) {
                LogUtil.debugFormat("BlockedQueue", "left event count:" + events.size());
            }
            draining = false;
        }
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            runLoop();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    }

    public void start() {
        // Does nothing once the feeder has cleared lockReady.
        if (lockReady) {
            startFeeder();
        }
    }

    /**
     * join a runnable event.
     *
     * @param runnableEvent runnable event.
     */
    public void enqueue(Runnable runnableEvent) {
        if (runnableEvent == null) {
            LogUtil.debug("BlockedQueue", "runnable event is null");
            return;
        }

        if (draining) {
            return;
        }

        // Both branches add under the lock. The only difference is the logged message, chosen by
        // whether the list was empty while lockReady held.
        if (events.isEmpty() && lockReady) {
            synchronized (lock) {
                events.add(runnableEvent);
            }
            LogUtil.debug("BlockedQueue", "add a runnable event without lock，self: " + hashCode());
        } else {
            synchronized (lock) {
                events.add(runnableEvent);
                LogUtil.debug("BlockedQueue", "add a runnable event with lock，self: " + hashCode());
            }
        }
    }
}
