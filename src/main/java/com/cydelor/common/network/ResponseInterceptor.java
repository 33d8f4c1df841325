package com.cydelor.common.network;

import com.cydelor.common.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs method, url, HTTP code and time taken of every call; the response is passed on as it is.
 */
final class ResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long used = System.currentTimeMillis() - start;
        LogUtil.debug("netWork", request.method() + " " + request.url() + " -> " + response.code()
                + " in " + used + " ms");
        return response;
    }
}
