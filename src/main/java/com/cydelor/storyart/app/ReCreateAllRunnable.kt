/*
 * Finishes a save attempt. Without a save request it shows the dialog's failure state and posts a
 * selection reset 1000 ms later; otherwise it hides the exporting view, restores the selection and
 * rebuilds and refreshes the player.
 */
package com.cydelor.storyart.app

import android.view.View
import com.cydelor.common.utils.LogUtil

internal class ReCreateAllRunnable constructor(val outer: EditorTaskHolder) : Runnable {
    override fun run() {
        if (!outer.activity.saveDialog!!.saveRequested) {
            outer.activity.saveDialog!!.showFailed()
            outer.activity.handler.postDelayed(ResetSelectionRunnable(this), 1000)
        } else {
            outer.activity.run {
                binding.exportingView.visibility = View.GONE
                LogUtil.i("MvEditorActivity", "xbbo_Export reCreateAll")
                updateSelectedIndex(binding.photosLayout.selectedIndex)
                runReinitPlayer()

                runRefreshOnUiThread()
            }
        }
        // Both flags are cleared on either path, before the delayed reset has run.
        outer.activity.saveDialog!!.saveRequested = false
        outer.activity.isSaving = false
    }
}
