/*
 * Pauses the static editor when one exists, then applies this runnable's stored index to the
 * activity, so playback is stopped before the index changes.
 */
package com.cydelor.storyart.app

internal class ApplyIndexRunnable(
    private val activity: MvEditorActivity,
    private val index: Int
) : Runnable {

    override fun run() {
        activity.staticEditor?.pause()
        activity.applyIndex(index)
    }
}
