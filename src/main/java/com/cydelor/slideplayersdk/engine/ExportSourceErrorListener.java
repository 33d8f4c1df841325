/*
 * Forwards errors raised by an EncodeEngine to the ExportManager's exportCallback as
 * onPlayerError, keeping the type and message; nothing happens when the callback is null.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.listener.ErrorCallback;

class ExportSourceErrorListener implements ErrorCallback<EncodeEngine> {

    final ExportManager manager;

    ExportSourceErrorListener(ExportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(EncodeEngine encodeEngine, int type, String msg) {
        ExportManager.ExportCallback callback = manager.exportCallback;
        if (callback != null) {
            callback.onPlayerError(type, msg);
        }
    }
}
