/*
 * Retrofit callback for one file download. A response with a body is handed to a disk-IO thread
 * that writes it through MvNetWorkImp.writeFile2Disk. Transport failures and empty bodies instead
 * remove the download's entry from the shared downloadListenerMap and report failure to the
 * DownloadListener.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.arch.core.executor.ArchTaskExecutor;

import com.cydelor.storyart.network.DownloadListener;
import com.cydelor.storyart.resource.DownLoadType;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DownloadCallback implements Callback<ResponseBody> {
    final MvNetWorkImp network;
    final String savePath;
    final String fileName;
    final int downloadType;
    final DownloadListener listener;
    final DownLoadType type;
    final String downloadKey;

    DownloadCallback(MvNetWorkImp network, String savePath, String fileName,
                     int downloadType, DownloadListener listener, DownLoadType type, String downloadKey) {
        this.network = network;
        this.savePath = savePath;
        this.fileName = fileName;
        this.downloadType = downloadType;
        this.listener = listener;
        this.type = type;
        this.downloadKey = downloadKey;
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        // The listener map belongs to MvNetWorkImp, so removal is done under its lock.
        synchronized (network.lock) {
            network.downloadListenerMap.remove(downloadKey);
        }
        ArchTaskExecutor.getInstance().postToMainThread(new DownloadFailureTask(this, call));
        Log.e("MvNetWorkImp", "down load failure.");
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.body() != null) {
            // The map entry is not removed on this path; writing runs off the callback thread on
            // ArchTaskExecutor's disk-IO executor.
            ArchTaskExecutor.getInstance().executeOnDiskIO(new WriteFileToDiskTask(this, response));
        } else {
            synchronized (network.lock) {
                network.downloadListenerMap.remove(downloadKey);
            }
            // Unlike onFailure, this failure is reported directly on the callback's thread rather
            // than posted to the main thread.
            if (listener != null) {
                listener.onFailure(call.toString());
            }
        }
    }
}
