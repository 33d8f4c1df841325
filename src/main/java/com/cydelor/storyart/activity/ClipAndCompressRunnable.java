/*
 * Background job that turns a selected video into a smaller copy and hands both paths back to the
 * gallery activity. It first clips the source from time zero to the element's duration, then
 * compresses the clip to the target size into a new file from StoragePaths. On success it ends the
 * activity with the original and compressed paths as its result. If either step fails, it posts a
 * toast runnable to the UI thread and leaves the activity open.
 */
package com.cydelor.storyart.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.common.bean.IntQuad;
import com.cydelor.storyart.media.StoragePaths;
import com.cydelor.storyart.media.VideoEditUtil;

class ClipAndCompressRunnable implements Runnable {
    final GallerySingleActivity activity;

    final IntQuad clip;

    final String path;

    final Point size;

    ClipAndCompressRunnable(GallerySingleActivity activity, IntQuad clip, String path, Point size) {
        this.activity = activity;
        this.clip = clip;
        this.path = path;
        this.size = size;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Activity activity = this.activity;
        Log.e("GalleryActivity", "Video duration=" + clip.third + ", clip duration=" + this.activity.element.getDuration());
        // The local String named clip shadows the IntQuad field, so from here on the quad is
        // reached through this.clip.
        String clip = VideoEditUtil.clipVideo(activity, path, this.clip.third, 0L, this.activity.element.getDuration());
        if (TextUtils.isEmpty(clip)) {
            Log.e("GalleryActivity", "Clip failed!");
            activity.runOnUiThread(new ClipFailedRunnable(this, activity));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        String output = StoragePaths.createCompressPath(activity, size);
        // Compression takes the clipped file as input, not the original path.
        if (!VideoEditUtil.compressVideo(clip, size, this.clip.fourth, output)) {
            Log.e("GalleryActivity", "Compress failed!");
            activity.runOnUiThread(new CompressFailedRunnable(this, activity));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        Intent data = new Intent();
        data.putExtra("key_singlegallery_path", path);
        data.putExtra("key_singlegallery_effect_path", output);
        this.activity.setResultAndFinish(data);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
