package com.cydelor.ad.server;

import com.cydelor.common.network.BaseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AdServerApi {

    @GET("ad/house/interstitial")
    Call<BaseModel<UfotoInterstitialAdInfo>> getInterstitialAd(@Query("adKey") String adKey, @Query("lang") String language,
                                                               @Query("debug") boolean debug);

    @FormUrlEncoded
    @POST("ad/error")
    Call<BaseModel<String>> reportError(@Field("adId") int adId, @Field("placement") String placement,
                                        @Field("networkType") int networkType, @Field("sdkVersion") String sdkVersion,
                                        @Field("packageName") String packageName, @Field("deviceId") String deviceId,
                                        @Field("brand") String brand, @Field("model") String model,
                                        @Field("osVersion") String osVersion, @Field("memInfo") String memInfo,
                                        @Field("debug") boolean debug);
}
