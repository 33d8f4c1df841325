/*
 * Forwards taps on the play/pause overlay to playerView through performClick, so both share one
 * handler. If the view is absent, nothing happens; monitorListener is told of the click first.
 */
package com.cydelor.storyart.app

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import music.video.slideshow.maker.R

// Click listener for the "play/pause icon" overlay.
internal class PlayerClickListener(private val activity: MvEditorActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val list = ArrayList<Any?>()
        list.add(view)
        MobileDispatcher.monitorListener(
            list,
            "com/cydelor/storyart/app/MvEditorActivity\$initRcvAboutImage\$\$inlined\$with\$lambda\$2", "onClick",
            "onClick(Landroid/view/View;)V"
        )
        val layoutView: View? = activity.findViewById(R.id.playerView)
        layoutView?.performClick()
    }
}
