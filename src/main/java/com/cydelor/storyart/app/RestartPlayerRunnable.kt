package com.cydelor.storyart.app

import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.calnonex.component.base.component.player.IPlayer

/**
 * The work is bracketed by start and end calls for the monitoring agent.
 */
internal class RestartPlayerRunnable(private val listener: MusicPanelCallback) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        // playerRef is read when the task runs, not when it was posted, so the player current
        // after the delay is resumed; nothing happens if it is null.
        val player: IPlayer? = listener.activity.playerRef
        player?.resume()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
