/*
 * Maps each Status to a View visibility through VisibilityUtils, applies it to the play icon, and
 * tells the photos layout whether that icon is gone.
 */
package com.cydelor.storyart.app.mv

import android.view.View
import androidx.lifecycle.Observer
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.app.vm.VisibilityUtils

class StatusVisibilityObserver<T>(private val binding: MvEditorBinding) : Observer<Status> {

    override fun onChanged(status: Status) {
        val visibility = VisibilityUtils.toVisibility(status)
        binding.playView.visibility = visibility
        binding.photosLayout.updatePlayIcon(visibility == View.GONE)
    }
}
