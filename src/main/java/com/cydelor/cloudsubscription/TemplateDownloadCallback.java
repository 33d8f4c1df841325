/*
 * Retrofit callback for the template request sent by TemplateRepository.requestTemplates. It
 * decrypts the response data with the same key used to encrypt the request. It caches non-empty
 * results through TemplateRepository.saveTemplates and then reports to the caller's UrlCallback.
 */
package com.cydelor.cloudsubscription;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.cloudsubscription.network.UrlCallback;
import com.cydelor.cloudsubscription.bean.ApiResponse;
import com.cydelor.cloudsubscription.common.CryptoUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class TemplateDownloadCallback implements Callback<ApiResponse> {
    private static final String TAG = "TemplateDownloader";

    /**
     * Built by requestTemplates from the timestamp of the same request, so decryption uses the key
     * that encrypted it.
     */
    final String nonce;
    final Context context;
    final UrlCallback callback;

    TemplateDownloadCallback(String nonce, Context context, UrlCallback callback) {
        this.nonce = nonce;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable t) {
        Log.d(TAG, "templates enqueue SubscribeTemplates onFailure : " + call);
        if (callback != null) {
            callback.onFailure(t);
        }
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        Log.d(TAG, "templates enqueue SubscribeTemplates onResponse : " + response);
        // A missing body or data field is reported as a failure whose message is the HTTP status
        // code, for example "404".
        if (response.body() != null && response.body().getData() != null) {
            String json = CryptoUtil.decrypt(response.body().getData(), nonce);
            Log.d(TAG, "templates enqueue SubscribeTemplates decrypt : " + json);
            // An empty decrypted string is not cached, so the previous templates stay, but it is
            // still passed to onSuccess.
            if (!TextUtils.isEmpty(json)) {
                //Cache
                TemplateRepository.saveTemplates(context, json);
            }
            if (callback != null) {
                callback.onSuccess(json);
            }
        } else {
            if (callback != null) {
                callback.onFailure(new Throwable(response.code() + ""));
            }
        }
    }
}
