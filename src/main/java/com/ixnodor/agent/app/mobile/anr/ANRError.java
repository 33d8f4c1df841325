package com.ixnodor.agent.app.mobile.anr;

/**
 * Reports a stalled main thread. getCause() carries the main thread's stack as it was when the
 * stall was reported; this error's own stack is left empty, since it would only show the
 * watchdog.
 */
public class ANRError extends Error {

    private static final long serialVersionUID = 1L;

    /**
     * Holds a copied stack; fillInStackTrace is skipped so the watchdog's frames are not taken.
     */
    public static class MainThreadStack extends Throwable {

        private static final long serialVersionUID = 1L;

        MainThreadStack(Thread thread) {
            super(thread.getName() + " (state " + thread.getState() + ")");
            setStackTrace(thread.getStackTrace());
        }

        @Override
        public synchronized Throwable fillInStackTrace() {
            return this;
        }
    }

    // how long the main thread had been stalled, in ms
    public final int duration;

    public ANRError(Thread mainThread, int duration) {
        super("Main thread not responding for " + duration + " ms", new MainThreadStack(mainThread));
        this.duration = duration;
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
