/*
 * Retrofit GET to a URL given on each call, with a timeStamp header and a params query, returning
 * an ApiResponse call.
 */
package com.cydelor.cloudsubscription.network;

import com.cydelor.cloudsubscription.bean.ApiResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface SubscribeApi {

    @GET
    Call<ApiResponse> fetchTemplate(@Url String url, @Header("timeStamp") long timeStamp, @Query("params") String param);

}
