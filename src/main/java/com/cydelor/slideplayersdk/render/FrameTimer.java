package com.cydelor.slideplayersdk.render;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Ticks about 60 times a second on a thread of its own between start and stop.
 */
public class FrameTimer {
    public interface TickListener {
        void onTick(long currentTimeInMs);
    }

    private static final long INTERVAL_MS = 16;
    private ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "FrameTimer");
        t.setDaemon(true);
        return t;
    });
    private ScheduledFuture<?> ticking;
    private TickListener listener;

    public void setListener(TickListener listener) {
        this.listener = listener;
    }

    public synchronized void start() {
        if (ticking != null || executor == null) {
            return;
        }
        ticking = executor.scheduleAtFixedRate(() -> {
            TickListener l = listener;
            if (l != null) {
                l.onTick(System.currentTimeMillis());
            }
        }, 0, INTERVAL_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (ticking != null) {
            ticking.cancel(false);
            ticking = null;
        }
    }

    public synchronized void release() {
        stop();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        listener = null;
    }
}
