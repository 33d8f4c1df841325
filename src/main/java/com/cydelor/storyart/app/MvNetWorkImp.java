/*
 * Fetches resource lists, group data, resource levels, versions and billing replies through one
 * Retrofit service built in the constructor, and hands each asynchronous reply to a small callback
 * class that reports to the caller's callback. Downloads are keyed by the caller's key, or by the
 * target path when the key is empty. A second request with a key that is already running joins
 * that download by swapping the listener inside its wrapper instead of starting another transfer.
 * Each wrapper sits in a concurrent map under its key, reposts every event to the main thread, and
 * drops its entry on finish or failure. writeFile2Disk streams a response body to a temp file
 * beside the target under a 30 second timer, then unpacks 7z archives or takes the temp file as
 * is, moves the result onto the target, and rewrites its media files in place.
 */
package com.cydelor.storyart.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.hzy.lib7z.Z7Extractor;
import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.SevenZUtils;
import com.cydelor.storyart.bean.BillingBean;
import com.cydelor.storyart.bean.DeviceBean;
import com.cydelor.storyart.cache.CacheInterceptor;
import com.cydelor.storyart.cache.LogInterceptor;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.network.ApiService;
import com.cydelor.storyart.network.DownloadListener;
import com.cydelor.storyart.network.GroupCallback;
import com.cydelor.storyart.network.ResourceCallback;
import com.cydelor.storyart.network.ResourceService;
import com.cydelor.storyart.network.VersionCallback;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.resource.DownLoadType;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * As an enum with a single constant, INSTANCE is the only instance, so its constructor runs once
 * and every call shares one ApiService, one lock and one listener map.
 */
public enum MvNetWorkImp implements ResourceService {

    INSTANCE {
        @Override
        public void download(String key, String url, String path, int fileSize, DownLoadType type, DownloadListener listener) {
            // An empty path or url returns without calling the listener, so the caller never hears
            // back about that request.
            if (TextUtils.isEmpty(path)) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Example: key "" and path "/res/a.7z" give downloadKey "/res/a.7z"; with key "k1" the
            // path plays no part in the lookup.
            String downloadKey;
            if (TextUtils.isEmpty(key)) {
                downloadKey = path;
            } else {
                downloadKey = key;
            }
            DownloadListener current;
            // The lookup is taken under the same lock that guards removals, so it sees an entry
            // either before or after a finishing download drops it.
            synchronized (lock) {
                current = downloadListenerMap.get(downloadKey);
            }
            // already downloaded
            if (FileUtil.exists(path)) {
                // A file already on disk is reported straight to the caller's listener on the
                // calling thread, skipping the wrapper's main-thread post and the network request.
                if (listener != null) {
                    listener.onFinish(path);
                }
                return;
            }
            // The wrapper is put in the map before the request is enqueued, so a later call with
            // the same key that arrives while the transfer is still running finds it and joins
            // instead of downloading twice.
            if (current == null) {
                DownloadListenerWrapper wrapper = new DownloadListenerWrapper(downloadKey, listener);
                downloadListenerMap.put(downloadKey, wrapper);
                mMvService.downloadFile(url, "true")
                        .enqueue(new DownloadCallback(this, key, path, fileSize, wrapper, type, downloadKey));
                // Past this point an entry exists for the key. The new listener replaces the old
                // one inside the wrapper, so the earlier caller gets no further events from that
                // transfer.
                return;
            }
            // a download with this key is running, hand the new listener to it
            if (current instanceof DownloadListenerWrapper) {
                ((DownloadListenerWrapper) current).setListener(listener);
            }
        }

        @Override
        public void enqueueInfo(Context context, int resourceType, String lang, String cc, DeviceBean bean, int packageLevel, ResourceCallback callback) {
            // With no service, nothing is sent and the callback is never called.
            if (mMvService != null) {
                ResourceListCallback responseCallback = new ResourceListCallback(this, callback);
                // version codes from 10000000 up request the list without language and device filters
                if (AppConfig.getInstance().getVersionCode() >= 10000000) {
                    mMvService.getResources(API_LEVEL, context.getPackageName(), PAGE, PAGE_SIZE, STRATERY, resourceType, "true")
                            .enqueue(responseCallback);
                } else {
                    Log.e(TAG, "getResource lang = " + lang + ", cc = " + cc + ", packageLevel = " + packageLevel);
                    // Levels of zero or above query by package level; a negative level, such as
                    // -1, queries by the device fields of bean, so bean is read only in that
                    // branch.
                    if (packageLevel >= 0) {
                        mMvService.getResourcesByLevel(API_LEVEL, context.getPackageName(), PAGE, PAGE_SIZE, STRATERY, resourceType,
                                lang, cc, packageLevel, "true").enqueue(responseCallback);
                    } else {
                        mMvService.getResourcesByDevice(API_LEVEL, context.getPackageName(), PAGE, PAGE_SIZE, STRATERY, resourceType,
                                lang, cc, bean.getResolution(), bean.getModel(), bean.getOsVersion(), bean.getAppVersion(),
                                bean.getMemSize(), bean.getPlatform(), "true").enqueue(responseCallback);
                    }
                }
            }
        }

        @Override
        public void requestResource(Context context, int resourceType, String lang, String cc, DeviceBean bean, int packageLevel, GroupCallback callback) {
            if (mMvService != null) {
                GroupResponseCallback responseCallback = new GroupResponseCallback(this, callback);
                Log.e(TAG, "requestResource packageLevel = " + packageLevel);
                mMvService.getGroupResources(AppConfig.getInstance().getVersionCode(), context.getPackageName(), "1", cc,
                        "false", 1, packageLevel).enqueue(responseCallback);
            }
        }

        @Override
        public void requestResourceLevel(Context context, DeviceBean bean, ResourceCallback callback) {
            if (mMvService != null) {
                mMvService.getResourceLevel(context.getPackageName(), "true", bean)
                        .enqueue(new ResourceLevelCallback(this, callback));
            }
        }

        @Override
        public void requestVersion(Context context, VersionCallback callback) {
            if (mMvService != null) {
                // The fully qualified callback name is needed because the imported network
                // VersionCallback interface has the same simple name.
                mMvService.getVersion(AppInfoUtils.getVersionName(context), AppConfig.getInstance().getVersionCode(),
                        context.getPackageName()).enqueue(new com.cydelor.storyart.app.VersionCallback(this, callback));
            }
        }

        @Override
        public void sendBillingInfo(Context context, BillingBean bean, ResourceCallback callback) {
            if (mMvService != null) {
                mMvService.sendBillingInfo(context.getPackageName(), "true", bean)
                        .enqueue(new BillingInfoCallback(this, callback));
            }
        }
    };

    private static final String TAG = "MvNetWorkImp";

    /**
     * These values go with every resource-list request: page 1 with up to 999 entries, so the
     * whole list arrives in one reply.
     */
    protected static final int PAGE = 1;
    protected static final int PAGE_SIZE = 999;
    protected static final int API_LEVEL = 1107;
    protected static final int STRATERY = 1;

    /**
     * Guards reads and removals of downloadListenerMap in download(), in the wrapper and in
     * writeFile2Disk.
     */
    protected Object lock = new Object();
    /**
     * Maps a download key to the wrapper of the transfer that is still running under it.
     */
    protected Map<String, DownloadListener> downloadListenerMap = new ConcurrentHashMap<>();
    private static final int RESPONSE_MAX_CACHE = 10 * 1024 * 1024;

    protected ApiService mMvService;

    /**
     * Example: "song.aac" is copied to "temp_song.aac" in the same folder, the original is
     * deleted, and the copy is renamed back to "song.aac". The name is cut at the first occurrence
     * of the suffix, so "a.mp4.mp4" goes through "temp_a.mp4".
     */
    private static void decrypt(String path, String suffix) {
        File file = new File(path);
        if (file.exists()) {
            File[] filesTemps = file.listFiles(new SuffixFilenameFilter(suffix));
            if (filesTemps != null && filesTemps.length > 0) {
                for (File fileTemp : filesTemps) {
                    String nameTemp = fileTemp.getName();
                    if (TextUtils.isEmpty(nameTemp)) {
                        continue;
                    }
                    nameTemp = nameTemp.substring(0, nameTemp.indexOf(suffix));
                    File newFile = new File(file, "temp_" + nameTemp + suffix);
                    FileUtils.copyRecursively(fileTemp, newFile);
                    FileUtils.deleteRecursively(fileTemp);
                    newFile.renameTo(fileTemp);
                }
            }
        }
    }

    private void needDecryptFile(String path) {
        // Rewrites .aac files first, then .mp4 files, in the top level of the folder only.
        decrypt(path, ".aac");
        decrypt(path, ".mp4");
    }


    MvNetWorkImp() {
        // The cache interceptor is an application interceptor, so OkHttp runs it for every call.
        // The log interceptor is a network interceptor, so it only sees requests that actually
        // reach the network.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)//设置超时时间
                .addInterceptor(CacheInterceptor.create())
                .addNetworkInterceptor(LogInterceptor.create())
                .build();

        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl(ApiManager.getHost())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mMvService = retrofit.create(ApiService.class);
    }

    /**
     * Being an inner class, it reaches the enum's lock and map. The posted tasks receive the
     * wrapper itself, and setListener can change its listener while a transfer runs.
     */
    class DownloadListenerWrapper implements DownloadListener {
        DownloadListener listener;
        private String downloadKey;

        public DownloadListenerWrapper(String key, DownloadListener dl) {
            downloadKey = key;
            listener = dl;
        }

        public void setListener(DownloadListener listener) {
            this.listener = listener;
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onStart() {
            ArchTaskExecutor.getInstance().postToMainThread(new StartCallbackTask(this));
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onProgress(int progress) {
            ArchTaskExecutor.getInstance().postToMainThread(new ProgressCallbackRunnable(this, progress));
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onFinish(String file) {
            // Once the entry is removed, a new download() call with the same key starts a fresh
            // transfer.
            ArchTaskExecutor.getInstance().postToMainThread(new FinishCallbackRunnable(this, file));
            synchronized (lock) {
                downloadListenerMap.remove(downloadKey);
            }
        }

        @SuppressLint("RestrictedApi")
        @Override
        public void onFailure(String error) {
            ArchTaskExecutor.getInstance().postToMainThread(new FailureCallbackRunnable(this, error));
            synchronized (lock) {
                downloadListenerMap.remove(downloadKey);
            }
        }
    }

    /**
     * Example: dst "/r/pack" and tmp "/r/temp_pack". The archive is extracted into
     * "/r/tmp7zppack", its first entry "/r/tmp7zppack/x" is renamed to "/r/pack", and
     * "/r/tmp7zppack" is then deleted. Returns false without calling onFinish when extraction
     * fails or yields nothing.
     */
    private boolean unzip(DownLoadType type, DownloadListener dl, File tmp, File dst) {
        String tmpAbsPath = tmp.getAbsolutePath();
        File newDst = new File(dst.getParent(), "tmp7zp" + dst.getName());
        if (type == DownLoadType._7Z) {
            newDst.mkdirs();
            try {
                // A one-element array lets UnzipProgressCallback write the second extractor's
                // result code back into this method.
                int[] result = {0};
                result[0] = SevenZUtils.extract7z(tmpAbsPath, newDst.getAbsolutePath(), false);
                Log.d(TAG, "extract7z result: " + result[0]);
                // retry with Z7Extractor when the first extraction fails
                if (result[0] != 0) {
                    // The folder is cleared so the second extractor starts from an empty folder
                    // and does not mix with partial output from the first.
                    FileUtils.deleteRecursively(newDst);
                    if (!newDst.exists()) {
                        newDst.mkdirs();
                    }
                    Z7Extractor.extractFile(tmpAbsPath, newDst.getAbsolutePath(), new UnzipProgressCallback(this, result));
                    Log.d(TAG, "second time extract7z result: " + result[0]);
                    if(result[0] != 0) {
                        FileUtils.deleteRecursively(newDst);
                        return false;
                    }
                }
            } catch(Exception e){
                // An exception from either extractor removes the output folder and leaves the
                // downloaded archive where it is.
                FileUtils.deleteRecursively(newDst);
                return false;
            }

            // The archive is deleted only after one of the two extractions has returned 0.
            FileUtils.deleteRecursively(tmp);
            File[] files = newDst.listFiles();
            if (files != null) {
                // An empty extraction folder counts as failure. When listFiles returns null, the
                // folder itself stays as the source for the rename.
                if(files.length <= 0 || files[0] == null) {
                    FileUtils.deleteRecursively(newDst);
                    return false;
                }
                // use the first entry of the extracted folder
                newDst = files[0];
            }
        } else {
            newDst = tmp;
        }
        newDst.renameTo(dst);
        // decrypt the media files in place
        needDecryptFile(dst.getPath());
        // newDst still holds its pre-rename path. For 7z, its parent is the extraction folder; for
        // other types, it is the temp file path, and whatever is left there gets deleted.
        String path = newDst.getAbsoluteFile().toString();

        if (type == DownLoadType._7Z) {
            File file = new File(path.substring(0, path.lastIndexOf(File.separator)));
            FileUtils.deleteRecursively(file);
        } else {
            FileUtils.deleteFile(path);
        }
        // The finish event carries the final target path, not the temp or extraction path.
        dl.onFinish(dst.getAbsolutePath());
        return true;
    }

    protected void writeFile2Disk(String key, Response<ResponseBody> response, String path, int fileSize, DownloadListener listener, DownLoadType type) {

        // onStart is sent before the body is checked, so a null body produces onStart followed by
        // onFailure.
        listener.onStart();

        File f = new File(path);
        String parentRes = f.getParent();
        FileUtils.createDirectory(parentRes);
        // The body is written to "temp_<name>" beside the target, and unzip moves it onto the
        // target only after the download completes.
        File tempFile = new File(parentRes, "temp_" + f.getName());

        if (response.body() == null) {
            listener.onFailure("\u8d44\u6e90\u9519\u8bef\uff01");
            return;
        }
        InputStream is = response.body().byteStream();
        int len;
        // contentLength is -1 when the reply gives no length, and the expected fileSize is used
        // instead.
        long total = response.body().contentLength();
        // fall back to the expected size when the response reports no length
        if (total < 0L) {
            total = fileSize;
        }
        long sum = 0;
        FileOutputStream fos = null;
        byte[] buf = new byte[4096];
        boolean done = false;
        // Each download has its own timer and flag, so downloads that overlap on this single
        // instance do not cancel or end each other.
        Timer timeoutTimer = new Timer();
        TimeoutTask timeoutTask = new TimeoutTask(timeoutTimer);
        try {
            // The task is scheduled once, so the 30 s limit covers the whole transfer rather than
            // each read.
            timeoutTimer.schedule(timeoutTask, 30 * 1000);
            fos = new FileOutputStream(tempFile);
            while ((len = is.read(buf)) != -1) {
                if (timeoutTask.timeout) {
                    break;
                }
                fos.write(buf, 0, len);
                sum += len;
                if (listener != null) {
                    // Example: total 4096 and sum 2048 give progress 50. Unpacking starts as soon
                    // as a read makes the integer result exactly 100.
                    int progress = (int) (sum * 100L / total);
                    listener.onProgress(progress);
                    if (progress == 100) {
                        done = true;
                        // Cancelled before unpacking so the timer cannot flag a timeout while the
                        // archive is being extracted.
                        timeoutTimer.cancel();
                        boolean unzipSuccess = unzip(type, listener, tempFile, f);
                        if (!unzipSuccess) {
                            listener.onFailure("IO\u9519\u8bef\uff01");
                        }
                        synchronized (lock) {
                            downloadListenerMap.remove(key);
                        }
                    }
                }
            }
            // If the stream ends before progress reaches 100 and no timeout occurred, the download
            // fails. An example is a body shorter than the reported length.
            if (!done && !timeoutTask.timeout) {
                listener.onFailure("IO\u9519\u8bef\uff01");
                synchronized (lock) {
                    downloadListenerMap.remove(key);
                }
            }
        } catch (FileNotFoundException e) {
            listener.onFailure("\u672a\u627e\u5230\u6587\u4ef6\uff01");
            synchronized (lock) {
                downloadListenerMap.remove(key);
            }
            e.printStackTrace();
        } catch (IOException e) {
            listener.onFailure("IO\u9519\u8bef\uff01");
            synchronized (lock) {
                downloadListenerMap.remove(key);
            }
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The timeout is reported from finally, after both streams are closed, whether the
            // loop broke or an exception was thrown.
            if (timeoutTask.timeout) {
                synchronized (lock) {
                    downloadListenerMap.remove(key);
                }
                listener.onFailure("timeout");
            }
            // Cancelled on every path so the timer's thread ends, including when the transfer
            // failed early.
            timeoutTimer.cancel();
        }
    }

}
