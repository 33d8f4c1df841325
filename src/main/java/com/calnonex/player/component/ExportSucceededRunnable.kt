/*
 * Scans the owner's target path as a media file, then reports success with code 0 to the export
 * callback.
 */
package com.calnonex.player.component

class ExportSucceededRunnable(private val owner: PlayerManager) : Runnable{

    override fun run() {
        PlayerManager.scanMediaFileOf(owner,PlayerManager.getTargetPath(owner))
        PlayerManager.getExportCallback(owner)?.onResult(true, 0)
    }
}
