package com.calnonex.player.component

class HideProgressRunnable(private val owner: PlayerManager) : Runnable {

    override fun run() {
        // Calls onStart, which PlayerCallback uses to hide the progress bar. It does nothing
        // without a callback.
        PlayerManager.getExportCallback(owner)?.onStart()
    }
}
