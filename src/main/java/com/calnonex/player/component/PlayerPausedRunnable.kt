/*
 * Tells the owner's player listener, if set, that playback has paused.
 */
package com.calnonex.player.component

class PlayerPausedRunnable(private val owner: PlayerManager) : Runnable {

    override fun run() {
        PlayerManager.getPlayerListener(owner)?.onPaused()
    }
}
