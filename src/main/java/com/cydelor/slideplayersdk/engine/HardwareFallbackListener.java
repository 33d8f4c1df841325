package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.util.ErrorMessages;

/**
 * Error observer installed by AutoDecodeEngine. While useCodec is set, the first error is reported
 * as 201 with the original code appended. It also clears useCodec and sets hardwareFallback, so
 * that error triggers the one engine swap and later errors pass through.
 */
class HardwareFallbackListener implements ErrorCallback<DecodeEngine> {

    final AutoDecodeEngine owner;

    HardwareFallbackListener(AutoDecodeEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onError(DecodeEngine engine, int errorCode, String msg) {
        LogUtil.warn("DecodeEngineAuto", "errorInfo, errorCode:" + errorCode + ", msg: " + msg);
        if (owner.useCodec) {
            owner.useCodec = false;
            owner.hardwareFallback = true;
            if (owner.errorListener != null) {
                owner.errorListener.onError(owner, 201, ErrorMessages.getErrorMessage(201) + ", code: " + errorCode + ",msg: " + msg);
            }
            LogUtil.error("DecodeEngineAuto", "codec策略：预览，硬解失败，转软解");
        } else {
            if (owner.errorListener != null) {
                owner.errorListener.onError(owner, errorCode, msg);
            }
        }
    }
}
