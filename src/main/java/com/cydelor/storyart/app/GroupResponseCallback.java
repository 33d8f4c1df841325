package com.cydelor.storyart.app;

import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.network.GroupCallback;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*************************************************************
 组别的回调
 **********************************************************************************/
class GroupResponseCallback implements Callback<NewResourceRepo> {
    final GroupCallback callback;
    final MvNetWorkImp owner;

    GroupResponseCallback(MvNetWorkImp o, GroupCallback a) {
        owner = o;
        callback = a;
    }

    @Override
    public void onResponse(Call<NewResourceRepo> call, Response<NewResourceRepo> response) {
        // A null or empty list goes to onSuccess, whose callers keep what they have. A null body
        // or a null getBody() reports the HTTP status code as the failure message.
        if (response.body() != null && response.body().getBody() != null) {
            List<GroupBean> groups = response.body().getBody().getList();
            callback.onSuccess(groups, response.body().getBody());
        } else {
            if (callback != null) {
                callback.onFailure(new Throwable(response.code() + ""));
            }
        }
    }

    @Override
    public void onFailure(Call<NewResourceRepo> call, Throwable throwable) {
        // callback is not null-checked here or on the success path.
        callback.onFailure(throwable);
    }
}
