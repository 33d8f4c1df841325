/*
 * Starts asynchronous file downloads through a lazily built Retrofit client and a bounded thread
 * pool that writes the bodies to disk. download resolves the target file, registers any progress
 * listener with DownloadInterceptor and enqueues the call; DownloadCallback then submits a
 * DownloadTask to executor. Tasks the executor rejects land in pendingModels, and each finished
 * download calls runCachedTask to restart one of them. executor and taskQueue exist only after the
 * first buildRetrofit, so getQueueSize returns 0 until then.
 */
package com.cydelor.common.network.download;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件下载类
 */
public class DownloadManager {


    final static String TAG = "RetrofitUtils";

    /** 获取处理器数 */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /** 最大线程数 */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    /** 链接时间 */
    private static int connectTimeoutSeconds = 60;

    private static int readTimeoutSeconds = 60;

    /** 等待队列的最大数量 */
    private static int maxQueueSize = 128;


    /** 核心线程池大小 */
    private static int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));


    /**
     * Work queue of the executor, bounded by maxQueueSize and created together with executor in
     * buildRetrofit.
     */
    private static BlockingQueue<Runnable> taskQueue;

    static Executor executor;


    private static Retrofit retrofit = null;

    /**
     * Downloads waiting after the executor rejected them, kept in arrival order. CacheTaskRunnable
     * fills it and runCachedTask drains it one entry at a time.
     */
    static ConcurrentLinkedQueue<DownloadModel> pendingModels = new ConcurrentLinkedQueue<>();

    public static void clearQueue() {
        if (taskQueue != null) {
            // Removes only the tasks still waiting in the executor queue; running tasks and
            // pendingModels are untouched.
            taskQueue.clear();
        }
        LogUtil.log(TAG, "clear download task");
    }

    public static int getQueueSize() {
        if (executor == null || taskQueue == null) {
            return 0;
        } else {
            return taskQueue.size();
        }
    }

    static void runCachedTask() {
        // Returns when nothing is cached or the executor queue is full: with maxQueueSize at 128,
        // a queue size of 128 returns, while 127 lets one model restart.
        if (pendingModels.isEmpty() || getQueueSize() > maxQueueSize - 1 ) {
            LogUtil.log(TAG, "cache queue size : " + pendingModels.size() + "  waitTaskCount : " + getQueueSize());
            return;
        }
        DownloadModel model = pendingModels.poll();
        download(model.url, model.fileSavePath, model.downloadListener, model.progressListener);
        LogUtil.log(TAG, "run task from cache :" + model.url);
    }

    /**
     * 异步下载文件
     *
     * @param url      文件url
     * @param saveDir  文件的绝对路径
     * @param listener 回调
     */
    public static void download(String url, String saveDir, final DownloadListener listener) {
        download(url, saveDir, listener, null);
    }

    /**
     * 异步下载文件
     *
     * @param url      文件url
     * @param saveDir  文件的绝对路径
     * @param listener 回调
     */
    public static void download(final String url, final String saveDir, final DownloadListener listener, final ProgressListener progressListener) {
        LogUtil.trace("file");
        final String fileName = FileUtil.getFileName(url);
        // A saveDir ending in "/" is treated as a directory and the name taken from the URL is
        // appended, so "/data/dl/" plus "a.apk" gives "/data/dl/a.apk". Any other saveDir is used
        // as the full file path.
        File file;
        // 保存的路径
        String saveFilePath;
        // 文件 + 文件名
        if (saveDir.endsWith("/")) {
            saveFilePath = saveDir + fileName;
            file = new File(saveFilePath);
        } else {
            // 文件
            file = new File(saveDir);

        }
        // An existing file is never overwritten: the listener gets code 101 synchronously on the
        // caller's thread and no request is made.
        if (file.exists()) {
            LogUtil.log(TAG, "file is exist , stop download");
            //file is exist
            if (listener != null) {
                listener.onFailure(url, 101, "file  is exist");
            }
            return;
        }
        saveFilePath = file.getPath();

        if (progressListener != null) {
            // Registered before the request is sent, so DownloadInterceptor can find the listener
            // when the response arrives.
            DownloadInterceptor.getInstance().addListener(url, progressListener);

        }
        Retrofit retrofit = buildRetrofit(url, progressListener);

        try {
            DownloadService downloadService = retrofit.create(DownloadService.class);
            Call<ResponseBody> call = downloadService.downloadFile(url);
            call.enqueue(new DownloadCallback(url, listener, saveFilePath, saveDir, progressListener));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            if (listener != null) {
                listener.onFailure(url, 302, "out of memory");
            }
            clearQueue();
        }
    }


    private static Retrofit buildRetrofit(String url, ProgressListener progressListener) {
        // The client, Gson and executor are built once and shared by every later download.
        if (retrofit != null) {
            return retrofit;
        }
        synchronized (Retrofit.class) {
            // 单例模式
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .retryOnConnectionFailure(true)
                    .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
                    .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
                    .addInterceptor(DownloadInterceptor.getInstance())
                    .build();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            retrofit = new Retrofit.Builder()
                    .baseUrl("http://res.cdn.example/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
            if (executor == null) {
                synchronized (ThreadPoolExecutor.class) {
                    //设置等待队列和线程池
                    taskQueue = new LinkedBlockingQueue<>(maxQueueSize);

                    LogUtil.log(TAG, "init Linked Blocking Queue : " + maxQueueSize);
                    // With 8 processors the pool keeps max(2, min(7, 4)) = 4 core threads and can
                    // grow to 8*2+1 = 17. Threads beyond the core start only once the 128-slot
                    // queue is full, and idle ones exit after 1 second.
                    executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 1, TimeUnit.SECONDS, taskQueue, threadFactory);
                    LogUtil.log(TAG, "init Thread Pool Executor core :  " + corePoolSize + " max : " +maxPoolSize);
                }
            }

        }
        return retrofit;
    }


    private static final ThreadFactory threadFactory = new DownloadThreadFactory();
}
