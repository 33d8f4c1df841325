/*
 * Builds the app's Retrofit instance from static settings. Each create method stores its argument
 * in a static field that later calls keep. buildClient then makes a new OkHttp client and Retrofit
 * from the current base URL and connect timeout, and stores the result in the public retrofit
 * field.
 */
package com.cydelor.common.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    /**
     * Retrofit requires the base URL to end with a slash, so values passed in must end with one
     * too.
     */
    private static String baseUrl = "http://api.example/";
    private static int timeoutSeconds = 30;

    private static HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new RetrofitLogger())
            .setLevel(HttpLoggingInterceptor.Level.BODY);
    public static Retrofit retrofit = null;

    public static Retrofit createWithBaseUrl(String baseUrl) {
        RetrofitClient.baseUrl = baseUrl;
        return buildClient();
    }

    public static Retrofit createWithBaseUrlAndTimeout(String baseUrl, int timeout) {
        // Both settings are stored before the final build, so the client it returns uses the two.
        createWithTimeout(timeout);
        createWithBaseUrl(baseUrl);
        return buildClient();
    }

    public static Retrofit createWithBaseUrlOnly(String baseUrl) {
        createWithBaseUrl(baseUrl);
        return buildClient();
    }

    public static Retrofit createWithTimeout(int timeout) {
        RetrofitClient.timeoutSeconds = timeout;
        return buildClient();
    }

    private static Retrofit buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Application interceptors run in the order added, so the logger sees the request after
        // the other two have changed it.
        builder.addInterceptor(createRequestInterceptor());
        builder.addInterceptor(createResponseInterceptor());
        builder.addInterceptor(loggingInterceptor);
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        // Read and write timeouts stay at 20 seconds; only the connect timeout follows
        // timeoutSeconds, which defaults to 30.
        builder.readTimeout(20L, TimeUnit.SECONDS);
        builder.writeTimeout(20L, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        OkHttpClient client = builder.build();
        retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create()).client(client)
                .build();
        return retrofit;
    }

    private static Interceptor createRequestInterceptor() {
        return new RequestInterceptor();
    }

    private static Interceptor createResponseInterceptor() {
        return new ResponseInterceptor();
    }
}
