/*
 * Declares the Retrofit endpoint that CloudSegmentAlgo.createCall uses to POST the segmentation
 * JSON body to algo/v1/pic/segment under the configured base URL. Metadata travels in headers and
 * ifWise travels as a query flag.
 */
package com.cydelor.cloudsegment;

import okhttp3.RequestBody;

import app.common.CloudAlgoClient.CloudAlgoResult;
import app.common.CloudAlgoClient.CloudResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SegmentService {
    @Headers("Content-Type: application/json")
    @POST("algo/v1/pic/segment")
    Call<CloudResponse<CloudAlgoResult>> segmentImage(
            @Header("timeStamp") String timeStamp,
            @Header("cp") String packageName,
            @Header("version") String version,
            @Header("platform") String platform,
            @Body RequestBody params,
            @Header("sign") String sign,
            @Query("ifWise") Boolean ifWise);
}
