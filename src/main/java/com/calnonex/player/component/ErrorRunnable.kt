/*
 * Reports a failed export with the stored error code to the owner's export callback, if one is
 * set.
 */
package com.calnonex.player.component

class ErrorRunnable(private val owner: PlayerManager, private val errorCode : Int) : Runnable {

    override fun run() {
        PlayerManager.getExportCallback(owner)?.onResult(false, errorCode)
    }
}
