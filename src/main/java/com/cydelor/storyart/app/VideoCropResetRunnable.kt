/*
 * Resets the loading dialog's progress to 0, then applies the resource for the current selectIndex
 * to its layer, passing false.
 */
package com.cydelor.storyart.app

internal class VideoCropResetRunnable(private val outer: StaticElementLoadRunnable) : Runnable {
    override fun run() {
        outer.activity.loadingDialog!!.setProgressPercent(0)
        outer.activity.run {
            runSetResToLayer(selectIndex, false)
        }
    }
}
