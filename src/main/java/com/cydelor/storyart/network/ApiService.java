package com.cydelor.storyart.network;

import com.cydelor.storyart.bean.BillingBean;
import com.cydelor.storyart.bean.DeviceBean;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.bean.VersionRepo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>Description: networkUtils server api service interface
 */
public interface ApiService {

    /**
     * This call uses the /sweet path prefix, while the resource calls use /storyart.
     */
    @GET("/sweet/ncrnau/staticLoad/getUpgradedInfo")
    Call<VersionRepo> getVersion(
        @Query("language") String locale,
        @Query("versionCode") int version,
        @Query("appPackageName") String pkgName
    );

    /**
     * Test variant of getResourcesByLevel that omits lang, cc and packageLevel.
     */
    @GET("/storyart/ncrnau/beat/getResourceListTest")
    Call<ResourceRepo> getResources(
        @Query("ver") int version,
        @Query("pkg") String pkgName,
        @Query("page") int flag,
        @Query("pageSize") int count,
        @Query("st") int langType,
        @Query("rt") int reportType,
        @Query("ifWise") String isRtlLayout
    );

    /**
     * Parameter names differ from the query keys: flag is sent as page, langType as st, and
     * isRtlLayout as ifWise.
     */
    @GET("/storyart/ncrnau/beat/getResourceList")
    Call<ResourceRepo> getResourcesByLevel(
        @Query("ver") int version,
        @Query("pkg") String pkgName,
        @Query("page") int flag,
        @Query("pageSize") int count,
        @Query("st") int langType,
        @Query("rt") int reportType,
        @Query("lang") String locale,
        @Query("cc") String countryCode,
        @Query("packageLevel") int packLevel,
        @Query("ifWise") String isRtlLayout
    );

    /**
     * Same path as getResourcesByLevel but sends device details instead of packageLevel. Overloads
     * must keep distinct method names for Retrofit.
     */
    @GET("/storyart/ncrnau/beat/getResourceList")
    Call<ResourceRepo> getResourcesByDevice(
        @Query("ver") int version,
        @Query("pkg") String pkgName,
        @Query("page") int flag,
        @Query("pageSize") int count,
        @Query("st") int langType,
        @Query("rt") int reportType,
        @Query("lang") String locale,
        @Query("cc") String countryCode,
        @Query("resolution") String resolution,
        @Query("model") String brand,
        @Query("osVersion") String osVersion,
        @Query("appVersion") String appVersion,
        @Query("memSize") int memory,
        @Query("platform") int platform,
        @Query("ifWise") String isRtlLayout
    );

    /**
     * 拉取下发新资源数据.
     *
     * @return the call
     */
    @GET("/common/beat/resource")
    Call<NewResourceRepo> getGroupResources(
        @Query("version") int version,
        @Query("cp") String counterForSign,
        @Query("platform") String resolution,
        @Query("country") String countryCode,
        @Query("ifCdn") String cdnORlocaleLang,
        @Query("ifTran") int isRtlLayout,
        @Query("packageLevel") int langType
    );

    /**
     * Posts the device info to the resource level endpoint.
     *
     * @return the call
     */
    @POST("/storyart/ncrnau/res/level")
    Call<ResourceRepo> getResourceLevel(@Query("cp") String counterForSign,
                                            @Query("ifWise") String isRtlLayout,
                                            @Body DeviceBean deviceBean);

    /**
     * Verify billing call.
     *
     * @param counterForSign the counter for sign
     * @param isRtlLayout    the is rtl layout
     * @param billingBean    the billing bean
     * @return the call
     */
    @POST("/billing/inAppBillingVerify/android/info")
    Call<ResourceRepo> sendBillingInfo(@Query("cp") String counterForSign,
                                     @Query("ifWise") String isRtlLayout,
                                     @Body BillingBean billingBean);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @Query("ifWise") String isRtlLayout);

}
