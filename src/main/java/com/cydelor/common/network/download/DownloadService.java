package com.cydelor.common.network.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件下载接口. @Streaming hands the body over unread, so DownloadTask writes it to the file as it
 * arrives instead of holding it in memory.
 */
interface DownloadService {

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
