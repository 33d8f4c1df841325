/*
 * Receives the lines of RetrofitClient's body-level logging interceptor and writes each under the
 * Retrofit tag.
 */
package com.cydelor.common.network;

import com.cydelor.common.utils.LogUtil;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Forwards OkHttp log lines to LogUtil.
 */
final class RetrofitLogger implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String message) {
        LogUtil.debug("Retrofit", message);
    }
}
