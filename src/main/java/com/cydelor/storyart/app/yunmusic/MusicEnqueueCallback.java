/*
 * Receives the music category list from ResourceService and turns it into the activity's template
 * list. On success it appends cloned hot entries to the categories, then rebuilds and sorts
 * activity.mvTemplates and posts a page refresh. It then compares the result with the categories
 * loaded earlier and caches the raw body in prefs under PREFS_KEY_BEAT_MUSIC_RESOURCE, where
 * loadMusicData reads it on the next start. Both the failure and success paths hide the loading
 * animation.
 */
package com.cydelor.storyart.app.yunmusic;

import android.util.Log;

import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.network.ResourceCallback;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

/**
 * Handles the music list response from the network.
 */
class MusicEnqueueCallback implements ResourceCallback {
    final YunMusicListActivity activity;

    MusicEnqueueCallback(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Throwable e) {
        // Load failed, show toast
        activity.hideLoading();
        ToastHelper.showToastRes(activity.getApplicationContext(), R.string.network_error);
        Log.e(YunMusicListActivity.TAG, "enqueue music Templates failure: " + e.getMessage());
    }

    @Override
    public void onSuccess(List<MusicCateBean> musicList, ResourceRepo.Body body) {
        // A null or empty list leaves the current templates and the cache untouched and only hides
        // the loading view.
        if (musicList != null && !musicList.isEmpty()) {
            Log.d(YunMusicListActivity.TAG, "enqueue music Templates success: " + musicList.size());
            // Build music list with hot music.
            List<MusicCateBean> mvCategories = new ArrayList<>();
            // The clones are appended after the full list, so mvCategories holds musicList.size()
            // plus hotLine.size() entries.
            List<MusicCateBean> hotLine = MvSortUtil.cloneHotMusic(musicList);
            mvCategories.clear();
            mvCategories.addAll(musicList);
            mvCategories.addAll(hotLine);

            List<MvTemplate> tmpMvTemplates = MvSortUtil.buildTemplatesFromMusic(
                    activity.getApplicationContext(), mvCategories);
            // The list is cleared and refilled in place, so activity.mvTemplates stays the same
            // object; the sort runs before refreshPages posts the rebuild.
            activity.mvTemplates.clear();
            activity.mvTemplates.addAll(tmpMvTemplates);
            MvSortUtil.sortTemplates(activity.mvTemplates, true);
            activity.refreshPages();

            // Compare with old resources and check new items.
            MvSortUtil.compareLocalMusicResources(activity.getApplicationContext(),
                    activity.musicCategories, mvCategories);
            // Save to local prefs
            PrefsUtil.putPref(activity.getApplicationContext(), YunMusicListActivity.PREFS_KEY_BEAT_MUSIC_RESOURCE,
                    JsonUtils.toJson(body));
        }
        activity.hideLoading();
    }
}
