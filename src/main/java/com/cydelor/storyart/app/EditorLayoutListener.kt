/*
 * Waits for the container's first global layout, then starts static-edit initialisation on the
 * activity, once its size is known.
 */
package com.cydelor.storyart.app

import music.video.slideshow.maker.R
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class EditorLayoutListener(private val activity: MvEditorActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val container = activity.findViewById<FrameLayout>(R.id.fl_container_169)!!
        // Unregisters itself before initialising, so later layout passes do not run the
        // initialisation again.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        activity.runInitStaticEdit()
    }
}
