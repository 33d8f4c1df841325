/*
 * Handles the MV template request for MainActivity. On a non-empty result it replaces the groups,
 * rebuilds the template list from them, picks a start template and hands it to onTemplatesReady on
 * the UI thread, then compares local resources and saves the body to preferences. Every success
 * call hides a showing network error page. On failure, non-VIP users get the error page and the
 * player is paused and stopped.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.network.GroupCallback;

import java.util.List;

class MvTemplatesListener implements GroupCallback {
    final MainActivity activity;

    MvTemplatesListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onSuccess(List<GroupBean> result, NewResourceRepo.Body body) {
        if (result != null && !result.isEmpty()) {
            Log.d("MainActivity", "enqueueMvTemplates success: " + result.size());
            // 更新GroupBeans
            activity.mGroups.clear();
            activity.mGroups.addAll(result);
            // 在生成GroupBeans之后更新Templates
            List<MvTemplate> templates = MvSortUtil.buildTemplatesFromGroups(
                    activity.getApplicationContext(), activity.mGroups);
            activity.mTemplates.clear();
            activity.mTemplates.addAll(templates);

            // 解析模版以及跳转过来携带的模版信息
            MvTemplate targetTemplate = activity.mTemplates.get(0);
            // The first template is the default start; a non-empty templateID extra replaces it
            // only when findTemplateByPath finds a match, so an unknown ID falls back to the first
            // template.
            Intent intent = activity.getIntent();
            String tId = intent.getStringExtra("templateID");
            if (!TextUtils.isEmpty(tId)) {
                MvTemplate getIntentTemplate = activity.findTemplateByPath(tId, activity.mTemplates);
                if (getIntentTemplate != null) {
                    targetTemplate = getIntentTemplate;
                }
            }

            // The lambda needs an effectively final copy; runOnUiThread posts the call when on
            // another thread, or runs it at once on the main thread.
            final MvTemplate finalTemplate = targetTemplate;
            activity.runOnUiThread(() -> {
                LogUtil.info("MainActivity", "xbbo::remote.");
                activity.onTemplatesReady(finalTemplate, true);
            });

            MvSortUtil.compareLocalResources(activity.getApplicationContext(), activity.mTemplates);

            PrefsUtil.putPref(activity.getApplicationContext(), "sp_key_beat_mv_resource",
                    JsonUtils.toJson(body));
        }
        // Sits outside the result check, so even an empty success hides a showing network error
        // page.
        if (activity.mDialogManager.isNetworkErrorShowing()) {
            activity.mDialogManager.hideNetworkErrorPage();
        }
    }


    public void onFailure(Throwable error) {
        Log.e("MainActivity", "enqueueMvTemplates failure: " + error.getMessage());

        // VIP users get no error page, and playback is not stopped.
        if (!activity.mAppConfig.isVip()) {
            activity.mDialogManager.showNetworkErrorPage();
            if (activity.mPlayer != null) {
                activity.mPlayer.pause();
                activity.mPlayer.stop();
            }
        }
    }
}
