/*
 * Runs on the UI thread after a clip succeeds and hands the output path to the activity, which
 * stores its result and closes.
 */
package com.cydelor.storyart.app.mv.videocrop

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

internal class ClipDoneRunnable(private val clipTask: ClipVideoRunnable,
                                private val clipPath: String) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        VideoCropActivity.finishWithResult(clipTask.activity, clipPath)
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
