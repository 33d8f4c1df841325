package com.calnonex.player.component

import android.view.View

class PreviewClickListener(private val activity : PlayerActivity): View.OnClickListener {

    /**
     * Plays the preview. This does nothing when the activity has no player.
     */
    override fun onClick(v: View) {
        val duration = PlayerActivity.getPlayer(activity)?.getDuration()
        PlayerActivity.getPlayer(activity)?.play()
    }
}
