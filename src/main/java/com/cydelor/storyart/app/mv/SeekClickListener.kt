/*
 * Handles clicks on the player view: after reporting the click, it logs and calls onPlayerClick on
 * the attached MusicData when ClickUtil.isClickable allows it.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.melnetor.gallery.util.ClickUtil
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.common.utils.LogUtil

class SeekClickListener(private val binding: MvEditorBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvEditorBinding\$doObserve\$6",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        // Passes 500L, unlike the no-argument check in PlayClickListener.
        if (ClickUtil.isClickable(500L)) {
            LogUtil.log("MvEditorBinding", "xbbo_Seek::SlideView click")
            binding.viewModel!!.onPlayerClick()
        }
    }
}
