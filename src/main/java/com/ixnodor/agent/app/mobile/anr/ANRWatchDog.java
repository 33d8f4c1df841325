package com.ixnodor.agent.app.mobile.anr;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixnodor.agent.app.log.CLog;

/**
 * Watches the main thread by posting a tick to it and checking that the tick ran. A stall that
 * reaches blockTimeout ms is reported as a block, and the same stall reaching anrTimeout ms is
 * reported once more as an ANR. Each stall is reported at most once per kind.
 */
public class ANRWatchDog extends Thread {

    public interface ANRListener {

        /**
         * Called once per stall, when it reaches the ANR timeout.
         */
        void onAppNotResponding(ANRError error);

        /**
         * Called when a stall reaches the block timeout (isANR false) and when it reaches the ANR
         * timeout (isANR true); duration is the stall so far in ms.
         */
        void onAppNotResponding(boolean isANR, int duration, ANRError error);
    }

    /** The main thread is checked this often, in ms, and never more rarely than the block timeout. */
    private static final long CHECK_INTERVAL = 500L;

    private final int blockTimeout;
    private final int anrTimeout;
    private final long checkInterval;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ANRListener listener = null;
    private volatile boolean ignoreDebugger = false;

    // set by the tick once the main thread ran it
    private volatile boolean answered = true;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            answered = true;
        }
    };

    /**
     * Timeouts in ms; an anrTimeout below blockTimeout is raised to it.
     */
    public ANRWatchDog(int blockTimeout, int anrTimeout) {
        super("IxnodorANRWatchDog");
        this.blockTimeout = Math.max(1, blockTimeout);
        this.anrTimeout = Math.max(this.blockTimeout, anrTimeout);
        this.checkInterval = Math.min(CHECK_INTERVAL, this.blockTimeout);
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * With true, stalls are reported even while a debugger is attached; with false (the default)
     * they are not, since breakpoints also stop the main thread.
     */
    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {
                answered = false;
                long start = SystemClock.uptimeMillis();
                mainHandler.post(ticker);

                boolean blockReported = false;
                boolean anrReported = false;
                while (!answered) {
                    Thread.sleep(checkInterval);
                    if (answered) {
                        break;
                    }
                    int waited = (int) (SystemClock.uptimeMillis() - start);
                    if (!ignoreDebugger && (Debug.isDebuggerConnected() || Debug.waitingForDebugger())) {
                        continue;
                    }
                    if (!blockReported && waited >= blockTimeout) {
                        blockReported = true;
                        report(false, waited);
                    }
                    if (!anrReported && waited >= anrTimeout) {
                        anrReported = true;
                        report(true, waited);
                    }
                }
                Thread.sleep(checkInterval);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                CLog.e("ANRWatchDog exception : ", e);
            }
        }
    }

    private void report(boolean isANR, int duration) {
        ANRListener l = listener;
        if (l == null) {
            return;
        }
        ANRError error = new ANRError(Looper.getMainLooper().getThread(), duration);
        if (isANR) {
            l.onAppNotResponding(error);
        }
        l.onAppNotResponding(isANR, duration, error);
    }
}
