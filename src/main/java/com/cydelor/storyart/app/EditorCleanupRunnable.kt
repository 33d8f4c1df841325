package com.cydelor.storyart.app

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

// Posted on the UI thread when the popup is dismissed for a non-video MV.
internal class EditorCleanupRunnable(private val popupListener: PopupDismissListener) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        // This runs only for non-video MVs. PopupDismissListener posts it to refresh the photos
        // layout.
        popupListener.activity.binding.photosLayout.resetAdapter()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
