/*
 * Runnable that, between MobileDispatcher's IxnodorThreadStart and IxnodorThreadEnd calls, sends
 * onReleased to the owner's player listener, or skips it when there is none.
 */
package com.calnonex.player.component

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

internal class PlayerReleasedRunnable(private val owner: PlayerManager) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        PlayerManager.getPlayerListener(owner)?.onReleased()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
