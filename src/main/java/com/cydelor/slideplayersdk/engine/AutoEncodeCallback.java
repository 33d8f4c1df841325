/*
 * Relays errors from the encoder that AutoEncodeEngine wraps to that engine's lifecycle listener,
 * naming the owner as the source; some errors pass through unchanged, the rest stop the owner.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.util.ErrorMessages;

class AutoEncodeCallback implements ErrorCallback<EncodeEngine> {
    final AutoEncodeEngine owner;

    AutoEncodeCallback(AutoEncodeEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onError(EncodeEngine handle, int errorCode, String msg) {
        if (!handle.isFinished() || handle.getLayerType() == 500 || errorCode == 1004) {
            ErrorCallback<EncodeEngine> callback = owner.lifecycleListener;
            if (callback != null) {
                callback.onError(owner, errorCode, msg);
            }
            return;
        }

        // Any other error marks the owner stopped, after which its seek and onEncodeStart pass
        // nothing on, and is reported as code 1000 with the original code and message appended.
        owner.stopped = true;
        ErrorCallback<EncodeEngine> callback = owner.lifecycleListener;
        if (callback != null) {
            callback.onError(
                    owner, 1000,
                    ErrorMessages.getErrorMessage(1000) + ", code: " + errorCode + ",msg: " + msg);
        }
    }
}
