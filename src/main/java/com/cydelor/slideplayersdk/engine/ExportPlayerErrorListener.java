/*
 * Logs each ResourcePlayer error type under the ExportManager tag, then passes the type and
 * message to the manager's exportCallback through onPlayerError; when no callback is set, the
 * error is only logged.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.listener.ErrorCallback;

class ExportPlayerErrorListener implements ErrorCallback<ResourcePlayer> {

    final ExportManager manager;

    ExportPlayerErrorListener(ExportManager manager) {
        this.manager = manager;
    }

    @Override
    public void onError(ResourcePlayer resourcePlayer, int type, String msg) {
        LogUtil.debug("ExportManager", "player onError:" + type);
        ExportManager.ExportCallback callback = manager.exportCallback;
        if (callback != null) {
            callback.onPlayerError(type, msg);
        }
    }
}
