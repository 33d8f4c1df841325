package com.cydelor.ad.server;

import com.cydelor.common.network.BaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ConfigApi {

    /**
     * The version of the current slot config; a new one makes the SDK fetch the config again.
     */
    @GET("ad/code")
    Call<BaseModel<String>> getApiCode(@Query("pkg") String packageName, @Query("flag") int flag);

    @GET("ad/config")
    Call<BaseModel<List<AdItem>>> getAdConfig(@Query("lang") String language, @Query("versionCode") int versionCode,
                                              @Query("pkg") String packageName, @Query("country") String country,
                                              @Query("installTime") long installTime, @Query("apiKey") String apiKey,
                                              @Query("flag") int flag);
}
