/*
 * Tells the owner's player listener, if set, that playback has completed.
 */
package com.calnonex.player.component

class PlayerCompletedRunnable(private val owner: PlayerManager) : Runnable {

    override fun run() {
        PlayerManager.getPlayerListener(owner)?.onCompleted()
    }
}
