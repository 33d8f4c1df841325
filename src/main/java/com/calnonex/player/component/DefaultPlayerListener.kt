package com.calnonex.player.component

import android.util.Log
import com.calnonex.component.base.component.player.IPlayerViewListener
import com.cydelor.slideplayersdk.view.SlideView

/**
 * PlayerActivity's view listener: logs the preview's events.
 */
class DefaultPlayerListener : IPlayerViewListener {
    private val tag = "PlayerActivity"

    override fun onError(view: SlideView?, errorCode: Int, errorMsg: String?) {
        Log.d(tag, "view error $errorCode: $errorMsg")
    }

    override fun onFrameUpdated(state: Int, progress: Float, timestamp: Long) {}

    override fun onPrepared() {
        Log.d(tag, "prepared")
    }

    override fun onCompleted() {
        Log.d(tag, "completed")
    }

    override fun onPaused() {
        Log.d(tag, "paused")
    }

    override fun onResumed() {
        Log.d(tag, "resumed")
    }

    override fun onReleased() {
        Log.d(tag, "released")
    }
}
