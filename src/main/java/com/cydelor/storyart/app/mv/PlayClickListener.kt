/*
 * Reports a click on the watermark close view, then asks the attached MusicData to handle it only
 * when ClickUtil.isClickable returns true.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.melnetor.gallery.util.ClickUtil
import com.ixnodor.agent.app.mobile.events.MobileDispatcher

class PlayClickListener(private val binding: MvEditorBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvEditorBinding\$doObserve\$7",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        if (ClickUtil.isClickable()) {
            binding.viewModel!!.onWatermarkCloseClick()
        }
    }
}
