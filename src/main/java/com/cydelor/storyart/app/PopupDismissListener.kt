/*
 * On dismiss, video MVs set status to START only when isFirstLoad is set and no dialog is shown,
 * then set isFirstLoad back to true; other MVs reset the photos adapter on the UI thread.
 */
package com.cydelor.storyart.app

import android.widget.PopupWindow
import com.cydelor.storyart.app.vm.Status

// PopupWindow dismiss listener.
internal class PopupDismissListener(val activity: MvEditorActivity) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        if (activity.cateBean!!.isVideoMv) {
            if (activity.isFirstLoad && !activity.isDialogShown) {
                activity.status = Status.START
            }
            activity.isFirstLoad = true
        } else {
            activity.runOnUiThread(EditorCleanupRunnable(this@PopupDismissListener))
        }
    }
}
