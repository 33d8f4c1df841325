/*
 * OkHttp interceptor that rewrites cache directives based on connectivity, checked once per
 * request. Online, the request allows cached responses up to 24 hours old. Offline, the request
 * may only be answered from the cache, and the returned response's headers are replaced so callers
 * see it as cache-only and usable up to a day past expiry.
 */
package com.cydelor.storyart.cache;

import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.prefs.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>Description: okHttp interceptor for cache control.
 * 缓存原则
 * 1.当有网 max-age设置缓存时间 单位是创建缓存的到现在的时间，超过了这个时间再次请求就要重新请求获取数据，没超过这个时间时候直接使用缓存就可以了
 * 2.当没有网络 max-stale可以设置缓存（此缓存不是上面的缓存）的使用时间，不是以创建缓存的时间为参照而是在原有缓存失效后在增加这个时间，在这个时间类可以使用缓存
 *
 * </p>
 */
public class CacheInterceptor implements Interceptor {
    private CacheInterceptor() {
    }

    public static CacheInterceptor create() {
        return new CacheInterceptor();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Read once and reused for both the request and the response branch, so both halves of one
        // call use the same connectivity state.
        boolean connected = NetworkUtil.isNetworkConnected(AppConfig.getInstance().context);
        Request request = chain.request();
        if (connected) {
            request = request.newBuilder()
                .cacheControl(new CacheControl.Builder()
                    .maxAge(24, TimeUnit.HOURS)
                    .build())
                .build();
        } else {
            // With FORCE_CACHE and no stored response, OkHttp answers with a 504 instead of
            // touching the network.
            request = request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build();
        }

        Response response = chain.proceed(request);
        if (connected) {
            return response;
        } else {
            return response.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24)
                .removeHeader("Pragma")
                .build();
        }
    }
}
