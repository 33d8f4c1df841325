/*
 * Executes a prepared Retrofit call synchronously, so that CloudAlgoClient.runRequest can run it
 * on an executor thread and bound its wait. The payload goes back through the caller's one-element
 * args array, and the returned Boolean says whether that slot was filled.
 */
package app.common;

import android.util.Log;

import java.io.IOException;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Response;

 class CloudAlgoCallTask implements Callable<Boolean> {

    final CloudAlgoClient cloudClient;
    final Call call;
    final Object[] args;

    CloudAlgoCallTask(CloudAlgoClient cloudClient, Call call, Object[] args) {
        this.cloudClient = cloudClient;
        this.call = call;
        this.args = args;
    }

    /**
     * Success needs HTTP 200 and a non-null body; args[0] then holds body.data, which may itself
     * be null. Every failure, including any exception from execute, is logged with code 3 and
     * returns false.
     */
    @Override
    public Boolean call() {
        boolean isResponseOK = false;
        try {
            final Response response = call.execute();

            Log.d(cloudClient.getTag(), "onResponse isSuccessful : " + response.isSuccessful());
            Log.d(cloudClient.getTag(), "onResponse message : " + response.message());
            Log.d(cloudClient.getTag(), "onResponse code : " + response.code());

            final CloudAlgoClient.CloudResponse body =
                (CloudAlgoClient.CloudResponse) response.body();
            Log.d(cloudClient.getTag(), "onResponse body : " + body);

            if (body != null) {
                Log.d(cloudClient.getTag(), "onResponse body data : " + body.data);
            }
            if (response.code() == 200 && body != null) {
                args[0] = body.data;
                isResponseOK = true;
            } else {
                cloudClient.logError(3, "network error");
            }
        } catch (IOException e) {
            cloudClient.logError(3, e.toString());
        } catch (Exception e) {
            cloudClient.logError(3, e.toString());
        }
        return isResponseOK;
    }
 }
