package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted runnable that updates the texture image and marks frameRenderer ready. It is skipped if
 * the decoder isn't ready or the state is 6. Every return pairs IxnodorThreadStart with
 * IxnodorThreadEnd.
 */
class DelayedStartTask implements Runnable {

    final DecodeEngineMC engine;

    DelayedStartTask(DecodeEngineMC o) {
        engine = o;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!engine.isDecoderReady()) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        if (engine.state == 6) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        engine.updateTexImage();
        engine.mFrameRenderer.setEnabled(true);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
