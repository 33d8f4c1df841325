package com.calnonex.player.component

class ExportStartRunnable(private val owner: PlayerManager) : Runnable {

    override fun run() {
        // Calls onStart, which PlayerCallback uses to show the progress bar. It does nothing
        // without a callback.
        PlayerManager.getExportCallback(owner)?.onStart()
    }
}
