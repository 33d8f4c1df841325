package com.calnonex.component.base.component.player

import com.cydelor.slideplayersdk.view.SlideView

/**
 * Registered through IPlayer.setViewListener. It reports slide view errors and playback lifecycle
 * changes.
 */
interface IPlayerViewListener {

    /**
     * The slide view reported an error
     */
    fun onError(view: SlideView?, errorCode:Int, errorMsg: String?)
    fun onFrameUpdated(state: Int, progress: Float, timestamp: Long)
    fun onPrepared()
    fun onCompleted()
    fun onPaused()
    fun onResumed()
    fun onReleased()

}
