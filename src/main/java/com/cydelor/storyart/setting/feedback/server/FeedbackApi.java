/*
 * Caches one Retrofit client, with Gson conversion, for the multipart feedback upload. setBaseUrl
 * and getService lock the same class monitor, and setBaseUrl clears the cache so the next
 * getService call rebuilds the client against the new URL.
 */
package com.cydelor.storyart.setting.feedback.server;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class FeedbackApi {

    private static FeedbackService service;

    /**
     * Base URL of the feedback server (ends with "/"); a test points it at this machine with
     * {@link #setBaseUrl}.
     */
    private static String baseUrl = "http://feedback-server.example/";

    /**
     * A service obtained before this call keeps the old URL; only later getService calls use the
     * new one.
     */
    public static void setBaseUrl(String url) {
        synchronized (FeedbackApi.class) {
            baseUrl = url;
            service = null;
        }
    }

    public interface FeedbackService {
        /**
         * Sends the parts as a multipart POST and adds the ifWise value as a query parameter.
         */
        @Multipart
        @POST("sweet/ncrnau/feedback")
        Call<Object> uploadFeedback(@Part List<MultipartBody.Part> parts, @Query("ifWise") String isWise);
    }

    public static FeedbackService getService() {
        synchronized (FeedbackApi.class) {
            if (service == null) {
                synchronized (FeedbackApi.class) {
                    Retrofit retrofit=new Retrofit.Builder()
                            .baseUrl(baseUrl)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    service=retrofit.create(FeedbackService.class);

                }
            }
            return service;
        }
    }
}
