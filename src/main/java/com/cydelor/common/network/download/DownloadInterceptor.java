/*
 * Holds a process-wide map from URL to ProgressListener and, as an OkHttp interceptor, wraps
 * response bodies in ProgressResponseBody so that reading them reports progress. DownloadManager
 * adds a listener before issuing a request, and DownloadCallback removes it when the call
 * completes. Every map access is synchronized on the map.
 */
package com.cydelor.common.network.download;

import androidx.collection.ArrayMap;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadInterceptor implements Interceptor {

    private static volatile DownloadInterceptor instance;

    /**
     * 存储监听器和url对应的map
     */
    private ArrayMap<String, ProgressListener> listeners = new ArrayMap<>();

    public static DownloadInterceptor getInstance() {
        if (instance == null) {
            synchronized (DownloadInterceptor.class) {
                if (instance == null) {
                    instance = new DownloadInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);

        // With no listener registered at all, responses pass through unwrapped. Otherwise every
        // response is wrapped, even one whose URL has no entry, in which case the listener is
        // null.
        boolean noListeners;
        synchronized (listeners) {
            noListeners = listeners.isEmpty();
        }
        if (noListeners) {
            return response;
        }
        // The lookup key is the URL string of the response's request, so a listener is found only
        // when the string given to addListener matches it exactly.
        String url = "";
        if (response.request() != null && response.request().url() != null) {
            url = response.request().url().toString();
        }

        ProgressListener listener;
        synchronized (listeners) {
            listener = listeners.get(url);
        }
        return response.newBuilder()
                .body(new ProgressResponseBody(response.body(), listener, url))
                .build();
    }

    public void addListener(String url, ProgressListener listener) {
        synchronized (listeners) {
            listeners.put(url, listener);
        }
    }

    public void removeListener(String url) {
        synchronized (listeners) {
            listeners.remove(url);
        }
    }

}
