/*
 * Handles the cancel button of MvAdjustActivity's exit dialog. It reports the click to
 * MobileDispatcher with the view and fixed listener-name strings, then dismisses the dialog and
 * leaves the activity open.
 */
package com.cydelor.storyart.app

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher

internal class CancelDialogClickListener(private val activity: MvAdjustActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Report the click to the monitoring agent
        val list: MutableList<Any?> = ArrayList()
        list.add(v)
        MobileDispatcher.monitorListener(
            list,
            "com/cydelor/storyart/app/MvAdjustActivity\$showDialog\$1",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        activity.dialog!!.dismiss()
    }
}
