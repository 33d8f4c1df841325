/*
 * Handles the result of the splash screen's MV template group request. On a non-empty group list
 * it builds templates, reconciles them with local resources, preloads thumbnails for the first
 * templates, stores the tag info as JSON in prefs, and sets dataReady on the splash activity. A
 * failure is only logged, and a null or empty list leaves dataReady untouched.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.network.GroupCallback;
import com.cydelor.storyart.prefs.PrefsUtil;

import java.util.List;

class MvTemplateDownloadCallback implements GroupCallback {
	final SplashResourceTask owner;

	MvTemplateDownloadCallback(SplashResourceTask owner) {
		this.owner = owner;
	}

	public void onFailure(Throwable t) {
		Log.e("SplashActivity", "SplashActivity enqueueMvTemplates failure: " + t.getMessage());
	}

	public void onSuccess(List<GroupBean> serverGroupList, NewResourceRepo.Body mTempTagInfoRsp) {
        if (serverGroupList != null && !serverGroupList.isEmpty()) {
            Log.d("SplashActivity", "SplashActivity download MvTemplates success: " + serverGroupList.size());
            List<MvTemplate> templates = MvSortUtil.buildTemplatesFromGroups(this.owner.activity.getApplicationContext(), serverGroupList);
            MvSortUtil.compareLocalResources(this.owner.activity.getApplicationContext(), templates);
            // Caps thumbnail preloading at ten; with 4 templates all 4 are loaded, and with 25
            // only the first 10 are.
            int thumbCount = templates.size() < 10 ? templates.size() : 10;

            for(int i = 0; i < thumbCount; ++i) {
                MvThumbnailCache.getInstance(this.owner.activity.getApplicationContext()).setThumb(this.owner.activity, templates.get(i), null, false);
            }

            PrefsUtil.putPref(this.owner.activity.getApplicationContext(), "sp_key_beat_mv_resource", JsonUtils.toJson(mTempTagInfoRsp));
            this.owner.activity.dataReady = true;
        }
    }
}
