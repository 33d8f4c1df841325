/*
 * Gets an MV template's resource onto local storage and reports the result through
 * DownloadCallback. download filters out null templates and templates already present, copies
 * built-in packages out of the app's assets, and passes anything else to startDownload, whose
 * archive download reports through MvDownloadListener. The static downloadTasks map, keyed by
 * template id, is the record of running downloads: the listener fills and empties it, and
 * isTaskRunning reads it.
 */
package com.cydelor.storyart.app.download;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.app.MvNetWorkImp;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.network.ResourceService;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.resource.DownLoadType;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MvDownloadManager {

    public interface DownloadCallback {
        void onStart(String key, int position);

        void onFailure(String key, int position, String msg);

        void onProgress(String key, int position, int progress);

        void onFinish(String key, int position, String savedPath);

        void onExists(String key, int position, String savedPath);
    }

    private static MvDownloadManager instance;

    /**
     * Maps template id to root path, filled on a download's onStart and cleared on finish or
     * failure; ConcurrentHashMap rejects null keys and values.
     */
    static Map<String, String> downloadTasks = new ConcurrentHashMap<>();
    private ResourceService network;

    private boolean paused;
    private boolean loading;

    private MvDownloadManager() {
        this.network = MvNetWorkImp.INSTANCE;
    }

    public static MvDownloadManager getInstance() {
        if (instance == null) {
            instance = new MvDownloadManager();
        }
        return instance;
    }

    public boolean isLoading() {
        return this.loading;
    }

    /**
     * Once the entries are gone, isTaskRunning reports false for downloads still in flight, so a
     * later request for one of them starts a new download.
     */
    public void clearTasks() {
        if (downloadTasks != null) {
            downloadTasks.clear();
        }
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * True when the template's root path is non-null and something exists there; any file or
     * directory at that path counts, whatever it contains.
     */
    public boolean isTemplateExist(MvTemplate mvTemplate) {
        if (null == mvTemplate) {
            Log.d("MvDownloadManager", "isTemplateExist : mvTemplate is null and return null.");
            return false;
        }
        String rootPath = mvTemplate.getRootPath();
        if (rootPath != null && new File(rootPath).exists()) {
            Log.d("MvDownloadManager", "The resource has been downloaded.");
            return true;
        }
        return false;
    }

    /**
     * Every early exit still answers the callback: a null template gives onFailure with a null key
     * and position -1, and a resource already on disk gives onFinish with its root path.
     */
    public void download(Activity activity, MvTemplate template, DownloadCallback callback) {
        if (null == template) {
            if (callback != null) {
                callback.onFailure(null, -1, "MvTemplate is null");
            }
            Log.d("MvDownloadManager", "download : mvTemplate is null and return.");
            return;
        }
        if (isTemplateExist(template)) {
            Log.d("MvDownloadManager", "download : mvTemplate is exist and return.");
            if (callback != null) {
                callback.onFinish(template.getId(), template.getPosition(), template.getRootPath());
            }
            return;
        }

        final Context context = activity != null ? activity.getApplicationContext() : null;
        // 以 mv 开头的包地址为内置资源, 直接本地拷贝
        if (template.getPackageUrl() != null && template.getPackageUrl().toLowerCase().startsWith("mv")) {
            extractTemplate(context, template, callback);
        } else {
            startDownload(activity, template, true, callback);
        }
    }

    /**
     * Runs synchronously on the caller's thread. The asset named by the package URL is copied into
     * the encrypted MV directory under the template id, then that directory is copied recursively
     * to the template's root path, with the copying flag set around both steps.
     */
    private void extractTemplate(Context appContext, MvTemplate template, DownloadCallback callback) {
        template.setCopying(true);
        final String rootDir = StoragePaths.getEncryptMvDir(appContext)
                + File.separator
                + template.getId();
        com.cydelor.mvengine.util.FileUtils.copyAssets(appContext, template.getPackageUrl(), rootDir);
        File newDir = new File(template.getRootPath());
        FileUtils.copyRecursively(new File(rootDir), newDir);
        template.setCopying(false);
        if (callback != null) {
            callback.onFinish(template.getId(), template.getPosition(), template.getRootPath());
        }
    }

    /**
     * activity must be non-null, because it goes to the network check and its application context
     * is taken. With canRetry, the configured resource level is appended straight to the package
     * URL, e.g. level "_hd" turns "x.7z" into "x.7z_hd"; an empty level or "none" leaves the URL
     * unchanged.
     */
    final void startDownload(Activity activity, MvTemplate template, boolean canRetry, DownloadCallback callback) {
        if (!NetworkUtil.isNetworkConnected(activity)) {
            if (callback != null) {
                callback.onFailure(template.getId(), template.getPosition(), "Network error");
            }
            return;
        }

        // The id enters downloadTasks only when the listener's onStart fires, so this check
        // catches repeat requests made after a download has started.
        if (isTaskRunning(template.getId())) {
            if (callback != null) {
                callback.onExists(template.getId(), template.getPosition(), template.getRootPath());
            }
            return;
        }
        String url = template.getPackageUrl();
        String resourceLevel = AppConfig.getInstance().getResourceLevel();
        if (canRetry && !TextUtils.isEmpty(resourceLevel) && !"none".equals(resourceLevel)) {
            url += resourceLevel;
        }
        Context context = activity.getApplicationContext();
        url = AppConfig.getInstance().appendTrackingQuery(context, url);

        Log.d("MvDownloadManager", "resourceLevel = " + resourceLevel + ", download url = " + url);
        this.network.download(template.getId(), url, template.getRootPath(), template.getPackageSize(), DownLoadType._7Z,
                new MvDownloadListener(this, template, callback, canRetry, resourceLevel, activity));
    }

    /**
     * The null guard matters because ConcurrentHashMap.containsKey throws NullPointerException on
     * a null key.
     */
    public boolean isTaskRunning(String key) {
        if (key == null) {
            return false;
        }
        if (downloadTasks.containsKey(key)) {
            return true;
        }
        return false;
    }
}
