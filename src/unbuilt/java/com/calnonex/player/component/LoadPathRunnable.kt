/*
 * Scans the task's target path as media, then reports success with code 0 to the owner's export
 * callback.
 */
package com.calnonex.player.component

class LoadPathRunnable(private val task: LoadPathTask) : Runnable {
    override fun run() {
        PlayerManager.scanMediaFileOf(task.owner, task.targetPath)
        PlayerManager.getExportCallback(task.owner)?.onResult(true, 0)
    }
}
