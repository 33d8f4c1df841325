/*
 * Forwards errors from a ResourcePlayer to the ExportManager's exportCallback as onPlayerError,
 * with the same type and message; when no callback is set, the error is dropped.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.listener.ErrorCallback;

class ExportErrorListener implements ErrorCallback<ResourcePlayer> {

    final ExportManager manager;

    ExportErrorListener(ExportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(ResourcePlayer resourcePlayer, int type, String msg) {
        ExportManager.ExportCallback callback = manager.exportCallback;
        if (callback != null) {
            callback.onPlayerError(type, msg);
        }
    }
}
