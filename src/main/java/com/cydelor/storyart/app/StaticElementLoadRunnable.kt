/*
 * Loads a static element into the photos layout, then hands the follow-up step to the UI thread,
 * where it runs at once if already there.
 */
package com.cydelor.storyart.app

import com.cydelor.mvengine.bean.StaticElement

internal class StaticElementLoadRunnable(
    val activity: MvEditorActivity,
    private val element: StaticElement
) : Runnable {
    override fun run() {
        activity.photosLayout.loadStaticElement(element)
        activity.runOnUiThread(VideoCropResetRunnable(this))
    }
}
