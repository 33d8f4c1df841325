package com.cydelor.storyart.setting.feedback.server;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the feedback upload. The form does not wait for it (it shows its own success dialog),
 * so the answer is only logged.
 */
class FeedbackCallback implements Callback<Object> {

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        if (response.isSuccessful()) {
            Log.v("FeedbackServer", "feedback sent, code:" + response.code() + " body:" + response.body());
        } else {
            Log.v("FeedbackServer", "feedback refused, code:" + response.code());
        }
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        Log.v("FeedbackServer", "feedback failed:" + t);
    }
}
