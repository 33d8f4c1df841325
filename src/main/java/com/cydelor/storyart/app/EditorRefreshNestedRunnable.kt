/*
 * Runs the activity's UI-thread refresh, reaching the activity through two levels of holder
 * objects.
 */
package com.cydelor.storyart.app

internal class EditorRefreshNestedRunnable(private val outer: NestedTaskHolder) : Runnable {
    override fun run() {
        outer.holder.outer.activity.run {
            runRefreshOnUiThread()
        }
    }
}
