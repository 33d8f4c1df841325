/*
 * Schedules work for these utilities: execute sends it to a shared thread pool, executeDelayed
 * routes it through a lazily started worker HandlerThread that forwards it to that pool, and
 * post/postDelayed queue it on the main looper. Outside debug mode, main-thread work is wrapped in
 * TimingRunnable and tracked in pendingTasks until it finishes. Handlers and the worker thread are
 * created on first use under the class lock. Small screen-size and dp conversion helpers sit
 * alongside.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具
 */
public class ThreadUtils {
    private static Handler mainHandler;
    private static Handler workerHandler;
    private static HandlerThread workerThread;
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Core size is cpuCount - 1 clamped to 2..4: 8 CPUs give 4 core and 17 maximum threads, 1 CPU
     * gives 2 and 3.
     */
    private static int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static int queueCapacity = 512;
    private static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(queueCapacity);
    /**
     * With the bounded 512-slot queue, threads beyond the core count start only once the queue is
     * full and stop after 1 s idle; when both are full, execute throws RejectedExecutionException
     * under the default policy.
     */
    static Executor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue, threadFactory);
    static Map<Runnable, Runnable> pendingTasks;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }

        return mainHandler;
    }

    public static Thread getMainThread() {
        return Looper.getMainLooper().getThread();
    }

    public static synchronized Handler getWorkerHandler() {
        if (workerHandler == null) {
            workerHandler = new Handler(getWorkerThread().getLooper());
        }

        return workerHandler;
    }

    public static synchronized HandlerThread getWorkerThread() {
        if (workerThread == null) {
            workerThread = new HandlerThread("ufoto_sub_thread");
            // The thread is started before getLooper is called on it, which getWorkerHandler
            // relies on.
            workerThread.start();
        }

        return workerThread;
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == getMainThread();
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean execute(Runnable r) {
        return executeDelayed(r, 0);
    }

    public static boolean post(Runnable r) {
        return postDelayed(r, 0);
    }

    public static boolean executeDelayed(Runnable r, long delay) {
        if (delay == 0) {
            executor.execute(r);
            return true;
        } else {
            return getWorkerHandler().postDelayed(new PoolDispatchRunnable(r), delay);
        }
    }

    public static boolean postDelayed(Runnable r, long delay) {
        if (DebugUtil.isDebugEnabled()) { // debug模式下直接投递，不统计耗时
            return getMainHandler().postDelayed(r, delay);
        } else {
            synchronized (ThreadUtils.class) {
                if (pendingTasks == null) {
                    pendingTasks = new ConcurrentHashMap<>();
                }
            }
            TimingRunnable tr = new TimingRunnable(r);
            // Keyed by the caller's runnable; posting the same runnable again replaces the earlier
            // entry, and TimingRunnable removes it after running.
            pendingTasks.put(r, tr);
            return getMainHandler().postDelayed(tr, delay);
        }
    }
}
