/*
 * Passes one FrameTime's index, progress and time in milliseconds to the owner's player listener.
 * It does nothing when no listener is set.
 */
package com.calnonex.player.component

import com.cydelor.slideplayersdk.bean.FrameTime

class FrameUpdateRunnable(
    private val owner: PlayerManager,
    private val frameTime: FrameTime
) : Runnable {

    override fun run() {
        PlayerManager.getPlayerListener(owner)?.onFrameUpdated(
            frameTime.index, this.frameTime.progress, this.frameTime.timeMs
        )
    }
}
