package com.cydelor.storyart.app.mv

import androidx.lifecycle.Observer

class ClickableObserver(private val binding: MvEditorBinding) : Observer<Boolean> {

    override fun onChanged(b: Boolean) {
        // The watermark close view is not part of this shared flag.
        binding.saveView.isClickable = b
        binding.backView.isClickable = b
        binding.playerView.isClickable = b
    }
}
