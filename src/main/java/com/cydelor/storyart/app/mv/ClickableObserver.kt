/*
 * Copies a Boolean LiveData value onto whether the save, back and player views take clicks;
 * MvEditorBinding subscribes it to controlsClickable.
 */
package com.cydelor.storyart.app.mv

import androidx.lifecycle.Observer

class ClickableObserver(private val binding: MvEditorBinding) : Observer<Boolean> {

    override fun onChanged(clickable: Boolean) {
        binding.saveView.isClickable = clickable
        binding.backView.isClickable = clickable
        binding.playerView.isClickable = clickable
    }
}
