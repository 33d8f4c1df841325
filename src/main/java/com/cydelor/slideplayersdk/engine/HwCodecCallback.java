/*
 * Listens to a VideoEncoder for HardwareEncodeEngine: configuration results set the owner's
 * encoderReady flag, and an encoder error becomes code 1005 on the owner, after which the layer
 * type is set to 300, readiness is cleared, the file at outputPath is deleted and the owner is
 * finished.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.video.encoder.VideoEncoder;

class HwCodecCallback implements VideoEncoder.EncoderListener {
    final HardwareEncodeEngine owner;

    HwCodecCallback(HardwareEncodeEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onConfigured(boolean configured) {
        owner.encoderReady = configured;
    }

    @Override
    public void onError(int errCode, String exception) {
        LogUtil.debug("EncodeEngineHW",
                "onError() called with: errCode = [" + errCode + "]"
                        + ", exception = [" + exception + "]");
        owner.dispatchErrorCode("EncodeEngineHW", 1005);
        owner.layerType = 300;
        owner.encoderReady = false;

        FileUtil.deleteFile(owner.outputPath);

        owner.finish();
    }
}
