/*
 * Implements IPlayerCallback for export and looks up the progress bar by id on every call.
 * onStateChanged and onFailed ignore their arguments.
 */
package com.calnonex.player.component

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.cydelor.slideplayersdk.engine.SlideExporter
import com.calnonex.component.base.component.player.IPlayerCallback

/**
 * Maps export callbacks onto the progress bar. onStart and onStop show it, while onResult hides
 * it.
 */
class PlayerCallback(private val activity : PlayerActivity): IPlayerCallback {

    override fun onStart() {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressbar)!!
        progressBar.visibility = View.VISIBLE
    }

    override fun onStateChanged(exporter: SlideExporter?, state: Int) {
    }

    override fun onProgress(progress: Float) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressbar)!!
        // Scales a 0 to 1 fraction to a percentage and truncates it. For example, 0.42 becomes 42,
        // and 0.999 becomes 99.
        progressBar.progress = (progress * 100).toInt()
    }

    override fun onResult(success: Boolean, code: Int) {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressbar)!!
        progressBar.visibility = View.GONE
        // Only a failure shows a toast, and the toast includes the code. A success just hides the
        // bar.
        if (!success) Toast.makeText(
            activity,
            "error: $code",
            Toast.LENGTH_SHORT).show();
    }

    override fun onFailed(exporter: SlideExporter?, state: Int, message: String?) {
    }

    override fun onStop() {
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressbar)!!
        progressBar.visibility = View.VISIBLE
    }
}
