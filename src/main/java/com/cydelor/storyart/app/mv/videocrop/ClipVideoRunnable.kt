/*
 * Work started when the user confirms the crop: it reads the activity's source path and clip
 * duration and runs compress-and-crop. It then posts ShowErrorRunnable or ClipDoneRunnable to the
 * UI thread, depending on whether an output path came back.
 */
package com.cydelor.storyart.app.mv.videocrop

import android.text.TextUtils
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.common.utils.LogUtil

internal class ClipVideoRunnable(val activity: VideoCropActivity) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        val clipPath = VideoCropActivity.getClipPath(activity)
        val path = VideoCropActivity.compressAndCrop(activity, clipPath!!, activity.video.clipStart,
            VideoCropActivity.getClipDuration(activity).toInt())
        // A null or empty path means trimming, compression or cropping failed, because
        // compressAndCropVideo returns null in each case.
        if (TextUtils.isEmpty(path)) {
            activity.runOnUiThread(ShowErrorRunnable(this))
        } else {
            LogUtil.i(VideoCropActivity.getTag(), "clip video $path.")
            activity.runOnUiThread(ClipDoneRunnable(this, path!!))
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
