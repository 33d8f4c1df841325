package com.cydelor.storyart.app

import android.view.View

internal class ResetSelectionRunnable(private val outer: ReCreateAllRunnable) : Runnable {
    override fun run() {
        outer.outer.activity.run {
            // Runs one second after the failure message, then restores the selection and player.
            binding.progressView.visibility = View.GONE
            updateSelectedIndex(binding.editorPhotosLayout.selectedIndex)
            runReinitPlayer()
            runRefreshOnUiThread()
        }
    }
}
