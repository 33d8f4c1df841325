package com.calnonex.player.component

import android.os.MessageQueue
import kotlinx.coroutines.launch

class TemplateIdleHandler(private val activity : PlayerActivity): MessageQueue.IdleHandler {

    /**
     * Returning false unregisters the handler after the first idle, even when there is no player
     * yet.
     */
    override fun queueIdle(): Boolean {
        val player = PlayerActivity.getPlayer(activity)
        if (player == null) return false
        PlayerActivity.getScope(activity).launch {
            // The copy finishes before setSource runs, since both run in sequence in one
            // coroutine.
            activity.copyAssets(activity,"local", activity.filesDir.absolutePath + "/template/")
            player.setSource(activity.filesDir.absolutePath + "/template/SWIRL/1065", "compose.json",true)
        }
        return false
    }
}
