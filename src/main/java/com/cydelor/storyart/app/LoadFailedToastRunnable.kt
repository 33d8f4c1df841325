package com.cydelor.storyart.app

import android.widget.Toast
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import music.video.slideshow.maker.R

// Runnable on UI thread: shows the load-failed toast.
internal class LoadFailedToastRunnable(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        // IxnodorThreadStart and IxnodorThreadEnd stay paired at the start and end of run.
        MobileDispatcher.IxnodorThreadStart()
        Toast.makeText(
            activity.applicationContext,
            R.string.edt_tst_load_failed,
            Toast.LENGTH_SHORT
        ).show()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
