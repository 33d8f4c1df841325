/*
 * Converts the resource-level Retrofit response into ResourceCallback calls. Transport failures
 * pass the Throwable through, and a response with both outer and inner bodies goes to onSuccess
 * with a null list and the inner body. Anything else becomes a failure whose message is the HTTP
 * status code.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.network.ResourceCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResourceLevelCallback implements Callback<ResourceRepo> {
    final MvNetWorkImp network;
    final ResourceCallback listener;

    ResourceLevelCallback(MvNetWorkImp network, ResourceCallback listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResourceRepo> call, Throwable throwable) {
        if (listener != null) {
            // listener may be null, in which case failures are only logged.
            listener.onFailure(throwable);
        }
        Log.d("MvNetWorkImp", "requestResourceLevel onFailure : " + call);
    }

    @Override
    public void onResponse(Call<ResourceRepo> call, Response<ResourceRepo> response) {
        Log.d("MvNetWorkImp", "requestResourceLevel onResponse : " + response);
        if (response.body() != null && response.body().getBody() != null) {
            if (listener != null) {
                listener.onSuccess(null, response.body().getBody());
            }
        } else {
            // A null outer body or a non-null outer body with a null inner body is reported to the
            // listener as a failure.
            if (response.body() == null || response.body().getBody() == null) {
                if (listener != null) {
                    // The status code becomes the message text, so a 200 reply with a null inner
                    // body fails with "200".
                    listener.onFailure(new Throwable("" + response.code()));
                }
            }
        }
    }
}
