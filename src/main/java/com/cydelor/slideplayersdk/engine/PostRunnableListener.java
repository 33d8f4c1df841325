/*
 * Forwards each runnable posted by a decode engine to manager.mCallback.runOnUiThread; with no
 * callback set, the runnable is dropped and never runs.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.player.PostCallback;

class PostRunnableListener implements PostCallback<DecodeEngine> {

    final EngineManager manager;

    PostRunnableListener(EngineManager manager) {
        this.manager = manager;
    }

    @Override
    public void post(DecodeEngine engine, Runnable runnable) {
        if (null != manager.mCallback) {
            manager.mCallback.runOnUiThread(runnable);
        }
    }
}
