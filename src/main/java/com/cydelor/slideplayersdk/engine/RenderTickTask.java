/*
 * Self-repeating tick for SysAudioEngine: each run sends message 1 to the engine's progressHandler
 * and posts itself again on that handler 30 ms later.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class RenderTickTask implements Runnable {
    final SysAudioEngine engine;

    RenderTickTask(SysAudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        engine.progressHandler.sendEmptyMessage(1);
        engine.progressHandler.postDelayed(this, 30L);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
