/*
 * Calls onStop on the owner's export callback, if one is set.
 */
package com.calnonex.player.component

class ShowProgressRunnable(private val owner: PlayerManager): Runnable {
    override fun run() {
        PlayerManager.getExportCallback(owner)?.onStop()
    }
}
