/*
 * Declares the Retrofit POST for the style endpoint, relative to the base URL given when the
 * service is created. It sends a JSON body, five headers and an ifWise query flag.
 */
package cloud.evvelor;

import okhttp3.RequestBody;

import app.common.CloudAlgoClient;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StyleService {
    @Headers({"Content-Type: application/json"})
    @POST("algo/v1/pic/style")
    Call<CloudAlgoClient.CloudResponse<CloudAlgoClient.CloudAlgoResult>> requestStyle(
            @Header("timeStamp")String timeStamp,
            @Header("cp")String cp,
            @Header("version")String version,
            @Header("platform")String platform,
            @Body RequestBody body,
            @Header("sign") String sign,
            @Query("ifWise") Boolean bWise
    );

}
