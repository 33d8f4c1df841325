/*
 * Triggers the activity's refresh on the UI thread whenever it is run.
 */
package com.cydelor.storyart.app

internal class EditorRefreshRunnable(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        activity.runRefreshOnUiThread()
    }
}
