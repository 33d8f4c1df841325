/*
 * Runnable that, between MobileDispatcher's IxnodorThreadStart and IxnodorThreadEnd calls, sends
 * onResumed to the owner's player listener, or skips it when there is none.
 */
package com.calnonex.player.component

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

internal class PlayerResumedRunnable(private val owner: PlayerManager) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        PlayerManager.getPlayerListener(owner)?.onResumed()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
