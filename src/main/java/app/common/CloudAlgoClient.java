/*
 * Base for cloud algorithm requests. Subclasses supply the Retrofit call, the log tag and the
 * upload parameters. This class handles signing, temporary image files, image upload with an
 * md5-keyed URL cache, and a time-limited request runner. Call initialize, which calls prepare,
 * before putParam; uploadImage sends inputs and runRequest runs the algorithm call. runRequest
 * reads its result back from an array it shares with CloudAlgoCallTask, and uploadImage records
 * URLs in ImageUrlCache so identical file content is not uploaded again.
 */
package app.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import com.cydelor.common.network.RetrofitClient;
import com.cydelor.common.utils.AppInfoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Desc: cloud 请求的架构
 */
public abstract class CloudAlgoClient {
    //后台要求的字段
    protected String version = "1";//忽略version, 直接设置为1
    /**
     * Default target for saveImage when no path is given; it stays null until initialize sets it
     * under the app's files directory.
     */
    protected String tempImagePath;

    private Context context;
    //经过md5加密后的签名
    protected String sign;
    protected String packageName;
    /**
     * App version code, read once at construction; uploadImage sends it in the version header.
     */
    protected int productId;
    protected long startTime;
    private int status; //状态（代表上传的文件）
    //上传的参数列表
    protected HashMap<String, JSONObject> jsonParams;
    protected CloudAlgoClient(Context context) {
        this.context = context;
        packageName = context.getPackageName();
        productId = AppInfoUtils.getVersionCode(context);
    }

    /*刷新sign*/
    public void refreshSign() {
        // The sign is the md5 of a fixed prefix, this timestamp and the package name, so each
        // refresh replaces startTime and sign together.
        startTime = System.currentTimeMillis();
        sign = HashUtils.md5("examplesoft" + startTime + packageName);
        status = 0;
    }

    //子类差异化构建retrofit call
    protected abstract <T> Call<CloudResponse<T>> createCall();

    //子类实现自己的log标签
    protected abstract String getTag();

    /**
     * Submits the subclass call to a new cached thread pool and waits at most 20 seconds. An
     * execution failure or interruption logs code 3, a timeout logs code 4, and each of these
     * returns null.
     */
    public Object runRequest() {
        Object resultUrl = null;
        final Object[] args = new Object[1];
        final Call call = createCall();
        CloudAlgoCallTask cloudAlgoCallTask = new CloudAlgoCallTask(this,call,args);

        final ExecutorService executorService = Executors.newCachedThreadPool();
        final Future<Boolean> future = executorService.submit(cloudAlgoCallTask);
        Boolean isCallSuccess = false;

        try {
            isCallSuccess = future.get(20L, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            logError(3, e.toString());
        } catch (InterruptedException e) {
            logError(3, e.toString());
        } catch (TimeoutException e) {
            logError(4, e.toString());
        }

        // Any exception from get leaves isCallSuccess false, so args[0] is read only after the
        // task finished and returned true.
        if (isCallSuccess != null && isCallSuccess) {
            resultUrl = args[0];
        }
        return resultUrl;
    }

    //序列化后返回统一的base对象
    public static class CloudResponse<T> {
        /**
         * JSON keys c, m and d fill code, message and data; the shown callers read only data.
         */
        @SerializedName(value = "c")
        public int code;
        @SerializedName(value = "m")
        public String message;
        @SerializedName(value = "d")
        public T data;
    }

    /**
     * Gson target for algorithm results. The two lists are raw ArrayLists, so their elements are
     * whatever Gson builds from the JSON.
     */
    public static class CloudAlgoResult {
        @SerializedName(value = "after_handle")
        public String afterHandle;
        @SerializedName(value = "mask_url")
        public String maskUrl;
        @SerializedName(value = "target_url")
        public String targetUrl;
        @SerializedName(value = "resultUrlsList")
        public ArrayList resultUrlsList;
        @SerializedName(value = "styleResultUrls")
        public ArrayList styleResultUrls;
        @SerializedName(value = "exeTime")
        public long exeTime;
    }

    /**
     * 分配资源/预处理资粗
     */
    public void initialize() {
        //初始化构建上传的参数
        jsonParams = new HashMap<>();

        /*预定义生成的临时图片位置*/
        tempImagePath = context.getFilesDir().getAbsolutePath() + "/temp.jpg";
        //上传前初始化文件状态
        status = 0;

        //初始化构建上传的json参数
        prepare();
    }

    /**
     * 构建的client接口,子类完成上传参数的拼接(基于jsonParams)
     */
    protected abstract void prepare();

    /**
     * 资源参数上传拼接
     * @param key
     * @param name
     * @param object
     */
    public void putParam(String key,String name,Object object) {
        try {
            // Throws NullPointerException if initialize has not run or prepare put no entry under
            // key. Only JSONException is caught, e.g. for a NaN number.
            jsonParams.get(key).put(name,object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     *  文件删除
     * @param files
     */
    public void deleteFiles(String[] files) {
        // Null or empty arrays, null entries and missing files are skipped. The result of delete
        // is ignored.
        if (files == null || files.length == 0) return;
        File deleteFile;
        for (int i = 0; i < files.length; i++) {
            if (files[i] != null) {
                deleteFile = new File(files[i]);
                if (deleteFile.exists())
                    deleteFile.delete();
            }
        }
    }

    public void saveImage(byte[] bitmap, String path) {
        String imagePath = path == null ? tempImagePath : path;
        // Null or empty data writes nothing. A null path falls back to tempImagePath, which is
        // null before initialize, so nothing is written then either.
        if (bitmap != null && bitmap.length > 0 && !TextUtils.isEmpty(imagePath)) {
            int len = bitmap.length;

            // Size is only logged, never enforced: 614400 bytes gives 600.0, truncated to 600 KB,
            // which logs the over-500 message while the file is still written.
            float fileSizeKB = (float) (len / 1024.0f);
            int int_point_KB = (int) fileSizeKB;

            if (int_point_KB > 500) {
                Log.d(getTag(), "cloud algo input img size : " + int_point_KB + " KB, must less than 500 KB");
            } else {
                Log.d(getTag(), "cloud algo input img size : " + int_point_KB + " KB");
            }

            //向本地存储图片信息
            FileOutputStream os = null;
            try {
                // Overwrites any existing file; failures are printed, not reported to the caller.
                os = new FileOutputStream(imagePath);
                os.write(bitmap);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 上传图片在线url
     */
    public String uploadImage(Context context, String localImagePath) {
        /**
         * 文件上传
         */
        long timeStamp = System.currentTimeMillis();
        // Returns the server URL from the cache or a fresh upload. It returns null when the path
        // is empty, not a regular file, or the upload fails.
        Call<CloudResponse<String>> responseCall;
        CloudAlgoApi service;

        List<MultipartBody.Part> fileParts;
        boolean success = false;
        File temp;
        String md5Code;
        String serverUrl = null;

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(localImagePath)) {
            temp = new File(localImagePath);
            if (!temp.exists() || !temp.isFile()) {
                return null;
            } else {
                /**
                 *  根据文件本身生产md5，关联到指定的缓存在线网址
                 */
                md5Code = HashUtils.md5(temp);
                //检查本地是否已缓存该文件的在线网址
                final String cacheImageUrl = ImageUrlCache.getInstance().getImageUrl(context, md5Code);
                // A cache hit returns before the upload and before the local file is deleted, so
                // only uploaded files are removed.
                if (!TextUtils.isEmpty(cacheImageUrl)) {
                    Log.d(getTag(), "cacheImageUrl:" + cacheImageUrl);
                    serverUrl = cacheImageUrl;
                    return serverUrl;
                }
                //将文件放到表单中
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), temp);
                builder.addFormDataPart("file", temp.getName(), requestBody);
                builder.addFormDataPart("md5Code", md5Code);

                fileParts = builder.build().parts();
            }
        } else {
            return null;
        }
        boolean ifWise = false;
        // getHost throws IllegalArgumentException when no host is set. This happens outside the
        // try below, so it reaches the caller.
        if (CloudAlgoConfig.getInstance().getHost().contains("wise")) {
            ifWise = true;
        }
        service = RetrofitClient.createWithBaseUrlOnly(CloudAlgoConfig.getInstance().getHost()).create(CloudAlgoApi.class);
        // Built from this upload's timestamp, not from startTime, and kept local: uploads run in
        // parallel, and a shared field let one upload send another's sign.
        String sign = HashUtils.md5("examplesoft" + timeStamp + packageName);
        // Argument order maps packageName to the cp header, productId to the version header and
        // the version field to the platform header.
        responseCall = service.uploadFile(String.valueOf(timeStamp),
                packageName, String.valueOf(productId), version, fileParts, sign, ifWise);
        Response response = null;
        try {
            response = responseCall.execute();
            Log.d(getTag(), "onResponse isSuccessful : " + response.isSuccessful());
            Log.d(getTag(), "onResponse message : " + response.message());
            Log.d(getTag(), "onResponse code : " + response.code());
            CloudResponse<String> body = (CloudResponse<String>) response.body();
            Log.d(getTag(), "onResponse body : " + body);
            if (body != null) {
                Log.d(getTag(), "onResponse body data : " + body.data);
            }
            if (response.code() == 200 && body != null) {
                success = true;
                serverUrl = body.data;
            } else {
                logError(3, "network error");
            }
        } catch (IOException e) {
            logError(3, e.toString());
        } catch (Exception e) {
            logError(3, e.toString());
        }
        //删除本地上传原文件
        if (temp.exists()) {
            temp.delete();
        }
        if (success) {
            //将md5和服务器上传之后的url关联保存到本地，下次就不需要重新上传
            ImageUrlCache.getInstance().putMd5Url(context, md5Code, serverUrl);
            return serverUrl;
        }
        return null;
    }

     /**
     * 错误处理
     * @param errno
     */
    void logError(int errno, String msg) {
        // errno 3 marks network or execution failures; 4 marks a timeout in runRequest.
        Log.e(getTag(), "errCode : " + errno + ", message : " + msg);
    }
}
