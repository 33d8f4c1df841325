/*
 * Sets each emitted save-icon level as the drawable level of the save view.
 */
package com.cydelor.storyart.app.mv

import androidx.lifecycle.Observer

class ProgressLevelObserver(private val binding: MvEditorBinding) : Observer<Int> {

    override fun onChanged(level: Int) {
        binding.saveView.setImageLevel(level)
    }
}
