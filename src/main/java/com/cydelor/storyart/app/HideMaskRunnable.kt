/*
 * Hides the player mask image by setting it GONE, which also drops it from layout; it throws if
 * the view is not found.
 */
package com.cydelor.storyart.app

import music.video.slideshow.maker.R
import android.view.View
import android.widget.ImageView

internal class HideMaskRunnable(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        val playerMask = activity.findViewById<ImageView>(R.id.playerMaskView)!!
        playerMask.setVisibility(View.GONE)
    }
}
