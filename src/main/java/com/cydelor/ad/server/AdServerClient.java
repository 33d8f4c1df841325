package com.cydelor.ad.server;

import com.cydelor.ads.log.AdLog;

import retrofit2.Retrofit;

/**
 * Client of the house-ad and error-report APIs, on the ad server.
 */
public class AdServerClient {

    public static Retrofit getClient() {
        return ServerClient.getRetrofit();
    }

    public static boolean isDebug() {
        return AdLog.debug;
    }
}
