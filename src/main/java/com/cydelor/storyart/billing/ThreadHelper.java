/*
 * Runs background work on one shared, bounded thread pool built once when the class loads. execute
 * hands a task straight to the pool, while executeDelayed with a nonzero delay schedules a wrapper
 * through ThreadUtils and submits it later.
 */
package com.cydelor.storyart.billing;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

public class ThreadHelper {

  /**
   * With 8 processors the core size is max(2, min(7, 4)) = 4 and the maximum is 17; with 1
   * processor the core is 2 and the maximum 3.
   */
  private static final int cpuCount = Runtime.getRuntime().availableProcessors();
  private static final int maxPoolSize = cpuCount * 2 + 1;
  private static int queueCapacity = 1024;
  private static int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
  private static Retrofit retrofit = null;
  private static volatile int taskCount = 0;

  private static final ThreadFactory threadFactory = new TaskThreadFactory();
  private static BlockingQueue<Runnable> workQueue;
  static Executor executor = null;


  public static void execute(Runnable runnable) {
    executeDelayed(runnable, 0);
  }

  public static void executeDelayed(Runnable r, long delayMillis) {
    // Counts every submission, delayed or not, purely for the log line below.
    taskCount++;
    LogUtil.log("ThreadHelper", "add task : " + taskCount);
    if (delayMillis == 0) {
      // ThreadPoolExecutor adds threads past the core only when the 1024-slot queue is full, and
      // under DiscardPolicy a task arriving when both are full is dropped with no error.
      executor.execute(r);
    } else {
      // Post after the delay; the wrapper hands the task to the pool when it fires
      ThreadUtils.executeDelayed(new DelayedTask(r), delayMillis);
    }
  }

  static {
    // Runs once at class load, before any execute call, so executor is null here and the pool is
    // always built.
    if (executor == null) {
      synchronized (ThreadPoolExecutor.class) {
        workQueue = new LinkedBlockingQueue<>(queueCapacity);
        // Threads above the core count end after one idle second; core threads stay.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, workQueue,
            threadFactory, new ThreadPoolExecutor.DiscardPolicy());
      }
    }
  }
}
