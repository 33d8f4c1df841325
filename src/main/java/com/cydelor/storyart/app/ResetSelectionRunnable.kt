/*
 * Delayed step after a failed save: hides the exporting view, restores the photos layout's
 * selected index, reinitialises the player and refreshes.
 */
package com.cydelor.storyart.app

import android.view.View

internal class ResetSelectionRunnable(private val outer: ReCreateAllRunnable) : Runnable {
    override fun run() {
        outer.outer.activity.run {
            binding.exportingView.visibility = View.GONE
            updateSelectedIndex(binding.photosLayout.selectedIndex)
            runReinitPlayer()
            runRefreshOnUiThread()
        }
    }
}
