/*
 * Relays one template download's events to a MvDownloadManager.DownloadCallback and keeps the
 * manager's shared downloadTasks map and the template's progress value in step. onStart registers
 * the template id, which startDownload checks to answer repeat requests with onExists. onFinish
 * and onFailure remove the id and reset the progress to -1. A failure on a request that carried a
 * resource-level suffix is not reported; it becomes a second startDownload without the suffix.
 */
package com.cydelor.storyart.app.download;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.network.DownloadListener;

class MvDownloadListener implements DownloadListener {
    final MvDownloadManager manager;
    final MvTemplate template;
    final MvDownloadManager.DownloadCallback callback;
    /**
     * True only for the first attempt; the retry passes false, so a second failure reaches the
     * callback.
     */
    final boolean canRetry;
    final String resourceLevel;
    final Activity activity;

    MvDownloadListener(MvDownloadManager manager, MvTemplate template, MvDownloadManager.DownloadCallback callback, boolean canRetry, String resourceLevel, Activity activity) {
        this.manager = manager;
        this.template = template;
        this.callback = callback;
        this.canRetry = canRetry;
        this.resourceLevel = resourceLevel;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        Log.d("MvDownloadManager", "onStart");
        MvDownloadManager.downloadTasks.put(this.template.getId(), this.template.getRootPath());
        if (callback != null) {
            callback.onStart(template.getId(), template.getPosition());
        }
    }

    @Override
    public void onProgress(int progress) {
        this.template.setdownloadGegree(progress);
        if (callback != null) {
            callback.onProgress(this.template.getId(), template.getPosition(), progress);
        }
    }

    @Override
    public void onFinish(String path) {
        Log.d("MvDownloadManager", "onFinish: " + path);
        this.template.setdownloadGegree(-1);
        MvDownloadManager.downloadTasks.remove(this.template.getId());
        if (callback != null) {
            callback.onFinish(this.template.getId(), this.template.getPosition(), path);
        }
    }

    @Override
    public void onFailure(String msg) {
        Log.d("MvDownloadManager", "onFailure: " + msg);
        this.template.setdownloadGegree(-1);
        // The id is removed before the retry so that startDownload's isTaskRunning check does not
        // take this finished attempt for a running one and answer onExists.
        MvDownloadManager.downloadTasks.remove(this.template.getId());
        if (canRetry && (!TextUtils.isEmpty(resourceLevel) && !"none".equals(resourceLevel))) {
            // retry once without the resource level suffix
            manager.startDownload(activity, this.template, false, callback);
        } else {
            if (callback != null) {
                callback.onFailure(this.template.getId(), this.template.getPosition(),
                        msg);
            }
        }
    }
}
