/*
 * Reapplies the activity's current video path, then posts a refresh 1000 ms later on the activity
 * handler.
 */
package com.cydelor.storyart.app

internal class ReapplyAndRefreshRunnable(val activity: MvEditorActivity) : Runnable {
    override fun run() {
        activity.run {
            setVideoPath(videoPath)
        }
        activity.handler.postDelayed(DelayedRefreshRunnable(this), 1000)
    }
}
