/*
 * Animates a Matrix from one set of nine values to another on its own thread. It writes 20 eased
 * frames about 15 ms apart into the start Matrix object itself, then the exact end values. After
 * each write it calls the listener from that background thread, so listeners must be callable off
 * the UI thread. start stops any run in progress first, and running is both what isRunning reports
 * and what the loop checks to end early.
 */
package com.cydelor.editor.fixedcrop;

import android.graphics.Matrix;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

public class MatrixAnimator implements Runnable {
    private Thread thread;
    private boolean running;
    private Matrix matrix;
    private MatrixUpdateListener listener; // when matrix gets updated, invokes this, requesting entity re-render of matrix.

    /**
     * Difference per element between end and start, set in start so each frame is start plus delta
     * times progress.
     */
    private float[] delta;
    private float[] startValues;
    private float[] endValues;
    private float[] currentValues;

    public MatrixAnimator() {
        thread = null;
        running = false;
        matrix = null;
        listener = null;
        delta = new float[9];
        startValues = new float[9];
        endValues = new float[9];
        currentValues = new float[9];
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        // The interrupt wakes the sleeping loop, and join waits for it to exit, so two animation
        // threads never write the matrix at once. This needs a thread from an earlier start.
        running = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
        thread = null;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        final int numFrames = 20;

        int i = 0;
        while (i < numFrames) {
            if (!running) {
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            i += 1;
            // ease-out cubic progress
            final double x = 1 - Math.pow((numFrames-i) * 0.05, 3);

            // Progress is 1 - ((20 - i) * 0.05)^3: i = 1 gives about 0.143, i = 10 gives 0.875 and
            // i = 20 gives 1, so steps are large early and small near the end.
            for (int j = 0; j < 9; j++) {
                currentValues[j] = startValues[j] + (float)(delta[j] * x);
            }
            matrix.setValues(currentValues);

            if (listener != null) {
                listener.onMatrixUpdate(matrix);
            }

            try {
                Thread.sleep(15);
            } catch (final InterruptedException e) {
                // An interrupt ends the run at the current intermediate values, without a final
                // listener call.
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }
        }

        // Writing endValues exactly removes any float rounding left by the last eased frame.
        matrix.setValues(endValues);
        if (listener != null) {
            listener.onMatrixUpdate(matrix);
        }
        running = false;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    public void start(final Matrix matrixStart, final Matrix matrixEnd, final MatrixUpdateListener listener) {
        if (running) {
            stop();
        }

        this.listener = listener;
        // Set before the thread starts, so isRunning is already true when start returns.
        running = true;

        // The caller's start Matrix is animated in place, while the end Matrix is only read here.
        matrix = matrixStart;
        matrixStart.getValues(startValues);
        matrixEnd.getValues(endValues);
        for (int i = 0; i < 9; i++) {
            delta[i] = endValues[i] - startValues[i];
        }
        thread = new Thread(this);
        thread.start();
    }

    /** Notified whenever the animated matrix changes. */
    public interface MatrixUpdateListener {
        void onMatrixUpdate(Matrix matrix);
    }
}
