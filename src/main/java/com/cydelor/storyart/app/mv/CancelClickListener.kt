/*
 * Closes the discard dialog built by showDiscardDialog when its cancel button is clicked, after
 * reporting the click; the caller's confirm callback never runs on this path.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.storyart.dialog.BottomSheetDialog

internal class CancelClickListener(private val dialog: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvKitKt\$showDiscardDialog\$1",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        dialog.dismiss()
    }
}
