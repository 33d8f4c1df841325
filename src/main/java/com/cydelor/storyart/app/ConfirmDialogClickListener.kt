/*
 * Handles the confirm button of MvAdjustActivity's exit dialog. After reporting the click to
 * MobileDispatcher, it dismisses the dialog, logs the close event, finishes the activity and sets
 * its exit animation.
 */
package com.cydelor.storyart.app

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.storyart.analytics.EventReporter
import music.video.slideshow.maker.R

internal class ConfirmDialogClickListener(private val activity: MvAdjustActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Report the click to the monitoring agent
        val list: MutableList<Any?> = ArrayList()
        list.add(v)
        MobileDispatcher.monitorListener(
            list,
            "com/cydelor/storyart/app/MvAdjustActivity\$showDialog\$2",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        // The dialog field is set in showExitDialog before this listener is attached, so the !!
        // holds whenever the button exists.
        activity.dialog!!.dismiss()
        EventReporter.logEvent(activity.applicationContext, "mvEdit_adjust_close")
        activity.finish()
        // overridePendingTransition comes right after finish so that both animations apply to this
        // exit.
        activity.overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
    }
}
