/*
 * Connects the editor seek bar to the player: every progress change seeks. While the user drags,
 * seeks are held and the seek direction is computed from the drag start.
 */
package com.cydelor.storyart.app

import android.widget.SeekBar
import com.cydelor.common.utils.LogUtil

/*
 * Seek bar change listener for MvEditorActivity.
 */
class SeekBarListener(private val activity: MvEditorActivity) : SeekBar.OnSeekBarChangeListener {
    private var startPosition: Float = 0f

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // Progress is a fraction scaled by 100000000; for example, 50000000 on a 10000 duration
        // seeks to 5000.
        val pos = (progress.toFloat() / 100000000f) * activity.playerRef!!.getDuration()
        LogUtil.d("MvEditorActivity", "xbbo_Seek::target seek to: $pos")
        if (activity.binding.isAdjusting) {
            activity.runSeekDirection(startPosition, pos)
        }
        activity.runSeekTo(pos)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        LogUtil.d("MvEditorActivity", "xbbo_Seek::Hold seek true.")
        // startPosition is captured before adjusting is turned on, because onProgressChanged reads
        // it once isAdjusting is true.
        startPosition = activity.binding.photosLayout.progress.toFloat() * activity.playerRef!!.getDuration()
        activity.binding.setAdjusting(true)
        activity.runSetKeepSeekHeld(true)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        activity.binding.setAdjusting(false)
        activity.runSetKeepSeekHeld(false)
        LogUtil.d("MvEditorActivity", "xbbo_Seek::Hold seek false.")
    }
}
