package app.common;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Desc:云端算法的接口
 */

public interface CloudAlgoApi {

    /**
     * 文件上传
     *
     * @param timeStamp
     * @param cp
     * @param version
     * @param platform
     * @param list
     * @param headersign
     * @return
     */
    @POST("algo/v1/upload")
    @Multipart
    Call<CloudAlgoClient.CloudResponse<String>> uploadFile(@Header("timeStamp") String timeStamp,
                                                           @Header("cp") String cp,
                                                           @Header("version") String version,
                                                           @Header("platform") String platform,
                                                           @Part List<MultipartBody.Part> list,
                                                           @Header("sign") String headersign,
                                                           @Query("ifWise") Boolean ifWise);
}
