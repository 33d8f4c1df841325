/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and creates new ones when
 * all are busy.
 */
package com.cydelor.storyart.media;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolHelper {

    private ExecutorService executor;

    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through class initialization, which the JVM
         * performs once even under concurrent access.
         */
        private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();
    }

    public static ThreadPoolHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ThreadPoolHelper() {
        executor = Executors.newCachedThreadPool();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
