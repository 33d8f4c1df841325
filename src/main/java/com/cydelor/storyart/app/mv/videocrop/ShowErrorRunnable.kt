/*
 * Posted to the UI thread when clipping returns no path: it shows an unknown-error toast and
 * releases the crop view's video, leaving the activity open.
 */
package com.cydelor.storyart.app.mv.videocrop

import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.common.utils.ToastUtils
import music.video.slideshow.maker.R

internal class ShowErrorRunnable(private val clipTask: ClipVideoRunnable) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        ToastUtils.showShortToast(clipTask.activity, R.string.mv_str_unknown_error)
        clipTask.activity.video.release()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
