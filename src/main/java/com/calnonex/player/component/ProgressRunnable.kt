/*
 * Passes an export progress value to the owner's export callback, if one is set.
 */
package com.calnonex.player.component

class ProgressRunnable(private val owner: PlayerManager, private val progress : Float) : Runnable {
    override fun run() {
        PlayerManager.getExportCallback(owner)?.onProgress(progress)
    }
}
