/*
 * Reports a click on the save view and then calls onSaveClick on the attached MusicData, which
 * must be set before the click.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher

class SaveClickListener(private val binding: MvEditorBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvEditorBinding\$doObserve\$5",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        binding.viewModel!!.onSaveClick()
    }
}
