/*
 * Turns the version-check response into VersionCallback calls. Transport errors and a null body
 * become onFailure, the latter carrying the HTTP status as text. A body with inner data forwards
 * its information to onVersionUpdate, and an empty body whose getC() is 500 reports an update info
 * holding the installed version code.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.storyart.bean.VersionRepo;
import com.cydelor.storyart.bean.VersionUpdateInfo;
import com.cydelor.storyart.prefs.AppConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VersionCallback implements Callback<VersionRepo> {
    final MvNetWorkImp network;
    final com.cydelor.storyart.network.VersionCallback listener;

    VersionCallback(MvNetWorkImp network, com.cydelor.storyart.network.VersionCallback listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onFailure(Call<VersionRepo> call, Throwable t) {
        if (listener != null) {
            listener.onFailure(t);
        }

        Log.d("MvNetWorkImp", "requestVersion onFailure : " + call);
    }

    @Override
    public void onResponse(Call<VersionRepo> call, Response<VersionRepo> response) {
        Log.d("MvNetWorkImp", "requestVersion onResponse : " + response);
        VersionRepo versionRepo = response.body();
        if (versionRepo != null) {
            // A null listener makes every response a no-op apart from the log line.
            if (listener != null) {
                if (versionRepo.getBody() != null) {
                    listener.onVersionUpdate(versionRepo.getBody().getInformation());
                } else {
                    // The synthesized info carries only the installed version code; any other
                    // getC() value with no inner body calls neither listener method.
                    if (versionRepo.getC() == 500) {
                        VersionUpdateInfo versionUpdateInfo = new VersionUpdateInfo();
                        versionUpdateInfo.setVersionCode(AppConfig.getInstance().getVersionCode());

                        listener.onVersionUpdate(versionUpdateInfo);
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onFailure(new Throwable("" + response.code()));
            }
        }
    }
}
