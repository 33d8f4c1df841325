/*
 * Runnable that, between MobileDispatcher's IxnodorThreadStart and IxnodorThreadEnd calls, sends
 * onPrepared to the owner's player listener, or skips it when there is none.
 */
package com.calnonex.player.component

import com.ixnodor.agent.app.mobile.events.MobileDispatcher

internal class PlayerPreparedRunnable(private val owner: PlayerManager) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        PlayerManager.getPlayerListener(owner)?.onPrepared()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
