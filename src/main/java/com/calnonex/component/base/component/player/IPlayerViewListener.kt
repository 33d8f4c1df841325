package com.calnonex.component.base.component.player

import com.cydelor.slideplayersdk.view.SlideView

/**
 * Registered through IPlayer.setViewListener. It reports view binding and playback lifecycle
 * changes.
 */
interface IPlayerViewListener {

    /**
     * View绑定就绪
     */
    fun onViewReady(view: SlideView?, editOperationType:Int, errorMsg: String?)
    fun onFrameUpdated(state: Int, progress: Float, timestamp: Long)
    fun onPrepared()
    fun onCompleted()
    fun onPaused()
    fun onResumed()
    fun onReleased()

}
