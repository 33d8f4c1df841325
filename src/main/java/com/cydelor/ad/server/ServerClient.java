package com.cydelor.ad.server;

import com.cydelor.ads.log.AdLog;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the ad server (slot config, switches, house ads, error reports).
 */
public class ServerClient {

    private static final String HOST = "http://ad-server.example/";

    private static String host = HOST;
    private static Retrofit retrofit;

    /**
     * Points the SDK at another ad server, such as a test's loopback one; the URL ends with "/".
     */
    public static synchronized void setHost(String url) {
        host = url;
        retrofit = null;
    }

    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 1 asks the server for its debug config, 0 for the release one.
     */
    public static int getServerFlag() {
        return AdLog.debug ? 1 : 0;
    }
}
