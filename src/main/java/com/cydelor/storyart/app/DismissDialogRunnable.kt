package com.cydelor.storyart.app

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

// Runnable on UI thread to cancel the save dialog if it is showing.
internal class DismissDialogRunnable(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        // An IllegalArgumentException from cancel is swallowed, so the trailing IxnodorThreadEnd
        // call is still reached.
        try {
            if (activity.saveDialog != null && activity.saveDialog!!.isShowing) {
                activity.saveDialog!!.cancel()
            }
        } catch (e: IllegalArgumentException) {
            // ignore
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
