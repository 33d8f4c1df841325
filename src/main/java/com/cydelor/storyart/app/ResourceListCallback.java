/*
 * Handles the music-category list response. When the inner body holds a non-empty list, the list
 * and the inner body go to ResourceCallback.onSuccess. A missing body or inner body becomes a
 * failure carrying the HTTP status code, and transport errors pass their Throwable to onFailure.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.network.ResourceCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResourceListCallback implements Callback<ResourceRepo> {
    final MvNetWorkImp network;
    final ResourceCallback listener;

    ResourceListCallback(MvNetWorkImp network, ResourceCallback listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<ResourceRepo> call, Throwable t) {
        // The listener is called without a null check here, so it must be set for this path.
        listener.onFailure(t);
    }

    @Override
    public void onResponse(Call<ResourceRepo> call, Response<ResourceRepo> response) {
        if (response.body() != null && response.body().getBody() != null) {
            List<MusicCateBean> categoryList = response.body().getBody().getList();
            // A null or empty category list produces no callback at all.
            if (categoryList != null && !categoryList.isEmpty()) {
                listener.onSuccess(categoryList, response.body().getBody());
            }
        } else {
            if (response.body() == null || response.body().getBody() == null) {
                if (listener != null) {
                    listener.onFailure(new Throwable("" + response.code()));
                }
            }
        }
    }
}
