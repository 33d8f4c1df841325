/*
 * Runs the activity's UI-thread refresh, reaching the activity through the reapply runnable that
 * posted it.
 */
package com.cydelor.storyart.app

internal class DelayedRefreshRunnable(private val outer: ReapplyAndRefreshRunnable) : Runnable {
    override fun run() {
        outer.activity.run {
            runRefreshOnUiThread()
        }
    }
}
