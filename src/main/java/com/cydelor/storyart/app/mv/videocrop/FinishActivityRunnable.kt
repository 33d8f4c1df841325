/*
 * Closes the crop activity with the same exit transition that back and cancel use;
 * setResultAndFinish posts it after storing the result.
 */
package com.cydelor.storyart.app.mv.videocrop

import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import music.video.slideshow.maker.R

internal class FinishActivityRunnable(private val activity: VideoCropActivity) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        activity.finish()
        activity.overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
