/*
 * Turns callbacks from the native slide layer into NativeComposeEngine state codes and listener
 * events. onReady marks the engine ready with state 1, and onState maps native ids 0 to 3 onto
 * play, resume, pause and stop.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativeslide.NativeSlideCallback;

class ComposeCallback implements NativeSlideCallback {
    final NativeComposeEngine engine;

    ComposeCallback(NativeComposeEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onReady() {
        // This line logs the callback's own hash, while onState logs the engine's hash.
        LogUtil.info("ComposeEngine", "lifecycle-onInitFinish: " + hashCode());
        engine.ready = true;
        engine.state = 1;
        if (engine.listener != null) {
            engine.listener.onLayerInit(engine);
        }
    }

    @Override
    public void onState(int stateId) {
        // Native ids shift up by two: 0 becomes state 2, 1 becomes 3, 2 becomes 4 and 3 becomes 5.
        // Any other id is ignored, with no log and no listener call.
        if (0 == stateId) {
            LogUtil.info("ComposeEngine", "onState lifecycle-onPlay: " + engine.hashCode());
            engine.state = 2;
            if (engine.listener != null) {
                engine.listener.onLayerPlay(engine);
            }
        } else if (1 == stateId) {
            LogUtil.info("ComposeEngine", "onState lifecycle-onResume: " + engine.hashCode());
            engine.state = 3;
            if (engine.listener != null) {
                engine.listener.onLayerResume(engine);
            }
        } else if (2 == stateId) {
            LogUtil.info("ComposeEngine", "onState lifecycle-onPause: " + engine.hashCode());
            engine.state = 4;
            if (engine.listener != null) {
                engine.listener.onLayerPause(engine);
            }
        } else if (3 == stateId) {
            LogUtil.info("ComposeEngine", "onState lifecycle-onStop: " + engine.hashCode());
            engine.state = 5;
            if (engine.listener != null) {
                // A native stop reaches the listener as a layer destroy.
                engine.listener.onLayerDestroy(engine);
            }
        }
    }
}
