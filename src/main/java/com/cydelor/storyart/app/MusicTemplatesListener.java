/*
 * Handles the music resource request. On a non-empty result it stores the whole response body as
 * JSON under sp_key_beat_yun_music_resource in preferences; a null or empty result, and any
 * failure, only log.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.network.ResourceCallback;

import java.util.List;

class MusicTemplatesListener implements ResourceCallback {
    final MainActivity activity;

    MusicTemplatesListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onFailure(Throwable error) {
        Log.e("MainActivity", "enqueue music emplates failure: " + error.getMessage());
    }


    public void onSuccess(List<MusicCateBean> result, ResourceRepo.Body body) {
        // A null or empty list leaves the previously stored body untouched.
        if (result == null || result.isEmpty()) return;
        Log.d("MainActivity", "enqueue music Templates success: " + result.size());
        PrefsUtil.putPref(activity.getApplicationContext(), "sp_key_beat_yun_music_resource",
                JsonUtils.toJson(body));
    }
}
