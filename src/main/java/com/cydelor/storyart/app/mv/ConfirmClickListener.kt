/*
 * Handles the confirm button of the discard dialog: after reporting the click, it dismisses the
 * dialog and then runs the caller's callback.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.storyart.dialog.BottomSheetDialog

internal class ConfirmClickListener(
    private val dialog: BottomSheetDialog,
    private val onYes: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvKitKt\$showDiscardDialog\$2",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        dialog.dismiss()
        // Runs after dismiss, so the callback starts with the dialog already closed.
        onYes()
    }
}
