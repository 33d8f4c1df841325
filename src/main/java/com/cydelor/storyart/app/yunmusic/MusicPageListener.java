/*
 * Handles item actions from the list adapters of a MusicListViewPager: download on play, favorite
 * changes, preview, and returning a chosen track. Playback and button feedback go through
 * pager.progressListener, which is null-checked before each use. onUse returns an AudioInfo to the
 * calling activity as the screen's result.
 */
package com.cydelor.storyart.app.yunmusic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.music.local.AudioInfo;

import java.io.File;

class MusicPageListener implements YunMusicListAdapter.ItemActionListener {
    final MusicListViewPager pager;

    MusicPageListener(MusicListViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPlay(int position, MvTemplate template) {
        // Only a template whose root path does not exist is downloaded, on a pool thread through
        // TemplatePositionTask; an existing one is only logged and is not played here.
        if (!FileUtils.fileExists(template.getRootPath())) {
            // Download
            ThreadPoolHelper.getInstance().execute(new TemplatePositionTask(this, template, position));
        } else {
            // Already downloaded.
            Log.d("MusicListViewPager", "file has downloaded.");
        }
    }

    @Override
    public void onFavorite(MvTemplate template) {
        // The favorite is added even when no progress listener is set; only the button animation
        // depends on the listener.
        pager.addFavorite(template);
        if (pager.progressListener != null) {
            pager.progressListener.animateFavorite();
        }
    }

    @Override
    public void onDownload(MvTemplate template) {
        if (template == null) {
            return;
        }
        if (pager.progressListener != null) {
            // The path joins the root folder and the file name found inside it. For example, root
            // "/a/b" and name "x.mp3" give "/a/b/x.mp3".
            String musicTempPath = template.getRootPath() + File.separator
                    + pager.findMusicFileName(template.getRootPath());
            pager.progressListener.onMusicSelected(musicTempPath);
        }
    }

    @Override
    public void onUnfavorite(MvTemplate template) {
        pager.removeFavorite(template);
    }

    @Override
    public void onUse(MvTemplate template) {
        // A template with an empty root path is ignored, and the screen stays open.
        if (!TextUtils.isEmpty(template.getRootPath())) {
            // Build result data and return.
            AudioInfo audioInfo = new AudioInfo();
            audioInfo.name = template.getName();
            audioInfo.path = template.getRootPath() + File.separator
                    + pager.findMusicFileName(template.getRootPath());
            Intent intent = new Intent();
            intent.putExtra("audioInfo", audioInfo);
            // The result is set before finish so the caller receives the track under the
            // "audioInfo" extra.
            pager.activity.setResult(Activity.RESULT_OK, intent);
            pager.activity.finish();
        }
    }

    @Override
    public void onStop() {
        if (pager.progressListener != null) {
            pager.progressListener.stopPlayingMusic();
        }
    }
}
