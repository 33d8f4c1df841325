/*
 * Turns the billing-info Retrofit response into ResourceCallback calls. Transport errors pass the
 * Throwable to onFailure, and a body with a non-null inner body goes to onSuccess with a null
 * list. A null body becomes a failure whose message is the HTTP status code.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.network.ResourceCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BillingInfoCallback implements Callback<ResourceRepo> {
    final MvNetWorkImp network;
    final ResourceCallback listener;

    BillingInfoCallback(MvNetWorkImp network, ResourceCallback listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResourceRepo> call, Throwable t) {
        if (listener != null) {
            listener.onFailure(t);
        }

        Log.d("MvNetWorkImp", "sendBillingInfo onFailure : " + call);
    }

    @Override
    public void onResponse(Call<ResourceRepo> call, Response<ResourceRepo> response) {
        Log.d("MvNetWorkImp", "sendBillingInfo onResponse : " + response);
        if (response.body() != null && response.body().getBody() != null) {
            if (listener != null) {
                listener.onSuccess(null, response.body().getBody());
            }
        } else {
            // Only a null outer body is reported here; a body whose inner body is null reaches
            // neither listener method.
            if (response.body() == null) {
                if (listener != null) {
                    listener.onFailure(new Throwable("" + response.code()));
                }
            }
        }
    }
}
