package com.cydelor.ad.server;

import retrofit2.Retrofit;

/**
 * Client of the switch API, on the ad server.
 */
public class ApiClient {

    private static final String APP_KEY = "storyart";

    public static Retrofit getRetrofit() {
        return ServerClient.getRetrofit();
    }

    public static String getAppKey() {
        return APP_KEY;
    }
}
