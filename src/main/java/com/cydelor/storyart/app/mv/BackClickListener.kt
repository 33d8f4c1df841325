/*
 * Forwards a click on the editor's back view to the attached MusicData's onBackClick, after
 * reporting the click to the monitoring agent.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher

class BackClickListener(private val binding: MvEditorBinding) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Reports the click to the monitoring agent.
        MobileDispatcher.monitorListener(
            arrayListOf<Any?>(v),
            "com/cydelor/storyart/app/mv/MvEditorBinding\$doObserve\$4",
            "onClick",
            "onClick(Landroid/view/View;)V"
        )
        // Throws if attachViewModel has not run yet.
        binding.viewModel!!.onBackClick()
    }
}
