/*
 * Relays decode engine errors to the manager. Each error is logged with its code, then passed with
 * its message to manager.mCallback if one is set and otherwise dropped; the reporting engine is
 * not passed on.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.listener.ErrorCallback;

class PlayerErrorListener implements ErrorCallback<DecodeEngine> {

    final EngineManager manager;

    PlayerErrorListener(EngineManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(DecodeEngine engine, int errorCode, String msg) {
        LogUtil.debug("EngineManager", "player onError:" + errorCode);
        if (null != manager.mCallback) {
            manager.mCallback.onError(errorCode, msg);
        }
    }
}
