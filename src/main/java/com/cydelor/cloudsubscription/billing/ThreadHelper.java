/*
 * Supplies the shared thread pool that runs the billing order queries. A static initializer builds
 * one ThreadPoolExecutor when the class loads, and execute or executeDelayed submit work to it.
 * Delayed tasks go to ThreadUtils first and are wrapped in ThreadPoolTask, so they still run on
 * this pool.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.cydelor.common.utils.ThreadUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ThreadHelper {
    static Executor executor;
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int maxPoolSize = cpuCount * 2 + 1;
    private static int queueCapacity = 1024;
    /**
     * With 8 processors the core size is max(2, min(7, 4)) = 4 and the maximum is 8*2+1 = 17; with
     * one processor the core size is 2 and the maximum 3.
     */
    private static int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    private static BlockingQueue<Runnable> workQueue;
    private static Retrofit retrofit = null;
    private static volatile int taskCount = 0;
    private static final ThreadFactory threadFactory = new NamedThreadFactory();

    static {
        if (executor == null) {
            synchronized (ThreadPoolExecutor.class) {
                workQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
                // Threads beyond the core size start only once the 1024-slot queue is full, and
                // they end after one idle second; when all threads are busy and the queue is full,
                // DiscardPolicy drops new tasks silently, so a dropped query reaches no listener.
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1L,
                        TimeUnit.SECONDS, workQueue, threadFactory,
                        new ThreadPoolExecutor.DiscardPolicy());
            }
        }
    }

    public static void execute(Runnable task) {
        executeDelayed(task, 0);
    }

    public static void executeDelayed(Runnable task, long delay) {
        int count;
        synchronized (ThreadHelper.class) {
            // The counter feeds only the log line; incrementing it under the class lock keeps each
            // number distinct.
            count = ++taskCount;
        }
        Log.d("ThreadHelper", "add task : " + count);
        if (delay == 0) {
            executor.execute(task);
        } else {
            ThreadPoolTask tpt = new ThreadPoolTask(task);
            ThreadUtils.executeDelayed(tpt, delay);
        }
    }

}
