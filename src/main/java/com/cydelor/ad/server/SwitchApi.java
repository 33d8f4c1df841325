package com.cydelor.ad.server;

import com.cydelor.common.network.BaseModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SwitchApi {

    @GET("ad/switch")
    Call<BaseModel<List<ADSwitchModel>>> getSwitches(@Query("pkg") String packageName, @Query("appKey") String appKey);
}
