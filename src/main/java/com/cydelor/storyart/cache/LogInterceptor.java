package com.cydelor.storyart.cache;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * okHttp network interceptor that logs each request and response line to logcat through
 * HttpLoggingInterceptor (BASIC level, so streamed download bodies are not read by the log).
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";

    private final HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            Log.d(TAG, message);
        }
    }).setLevel(HttpLoggingInterceptor.Level.BASIC);

    /**
     * Instances are obtained through create().
     */
    private LogInterceptor() {
    }

    public static LogInterceptor create() {
        return new LogInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return logging.intercept(chain);
    }
}
