/*
 * Tears down a DecodeEngine when run: glUnInit, then stop, then destroy, in that order, between
 * MobileDispatcher thread start and end calls.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ReleaseTask implements Runnable {

    final EngineManager engine;

    final DecodeEngine  player;

    ReleaseTask(EngineManager engine, DecodeEngine player) {
        this.engine = engine;
        this.player = player;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        player.glUnInit();
        player.stop();
        player.destroy();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
