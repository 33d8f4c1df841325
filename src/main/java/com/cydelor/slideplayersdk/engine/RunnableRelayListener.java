/*
 * Hands runnables from a decode engine to manager.mCallback.runOnUiThread, ignoring the engine
 * argument; when mCallback is null, the runnable is discarded.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.player.PostCallback;

class RunnableRelayListener implements PostCallback<DecodeEngine> {

    final EngineManager manager;

    RunnableRelayListener(EngineManager manager) {
        this.manager = manager;
    }

    @Override
    public void post(DecodeEngine engine, Runnable runnable) {
        if (null != manager.mCallback) {
            manager.mCallback.runOnUiThread(runnable);
        }
    }
}
