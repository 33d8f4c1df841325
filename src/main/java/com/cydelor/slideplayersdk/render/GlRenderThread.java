package com.cydelor.slideplayersdk.render;

import android.opengl.EGL14;

import com.cydelor.gl.egl.EglCore;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A thread with a GL context of its own (no surface) that runs the tasks handed to it in order.
 * Its task may pause it from inside until another thread calls resume; stop waits for the running
 * task to end.
 */
public class GlRenderThread {
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private Thread thread;
    private EglCore eglCore;
    private volatile boolean running;
    private boolean paused;

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        running = true;
        thread = new Thread(this::loop, "GlRenderThread");
        thread.start();
    }

    private void loop() {
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                break;
            }
        }
        release();
    }

    public void enqueue(Runnable task) {
        tasks.add(task);
    }

    /**
     * Makes this thread's context current, creating it on first use. Called on the thread.
     */
    public void makeCurrent() {
        if (eglCore == null) {
            eglCore = new EglCore(null, 0);
        }
        eglCore.makeCurrent(EGL14.EGL_NO_SURFACE);
    }

    public void release() {
        if (eglCore != null) {
            eglCore.makeNothingCurrent();
            eglCore.release();
            eglCore = null;
        }
    }

    /**
     * Blocks the calling thread until resume or stop.
     */
    public synchronized void pause() {
        paused = true;
        while (paused && running) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /**
     * Lets the task that runs end, then ends the thread; queued tasks that have not begun are
     * dropped.
     */
    public void stop() {
        Thread t;
        synchronized (this) {
            t = thread;
            thread = null;
            running = false;
            notifyAll();
        }
        tasks.clear();
        if (t == null) {
            return;
        }
        // Wakes a thread that waits for its next task.
        tasks.add(() -> {
        });
        if (t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
