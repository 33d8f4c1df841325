/*
 * Queued by DecodeEngine.decodeFramesAsync, this task reads the key-frame indexes for one path and
 * writes them, together with a readiness flag, back onto the owning engine.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;

class DecodeFramesTask implements Runnable {

    final DecodeEngine owner;
    final String path;

    DecodeFramesTask(DecodeEngine owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        owner.decodedFrames = MediaEditorUtils.getKeyFrameIndexes(path);
        // For example, a duration of 5000 needs five or more indexes.
        owner.framesReady = (owner.decodedFrames != null &&
                owner.decodedFrames.length >= (owner.frameInfo.duration / 1000));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
