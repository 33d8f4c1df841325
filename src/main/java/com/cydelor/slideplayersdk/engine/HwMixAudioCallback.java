/*
 * Receives results of the native step that mixes audio into HardwareEncodeEngine's output:
 * progress is mapped onto the top of the owner's progress range, success reports
 * codecInfo.filePath as finished, and failure reports code 1002; both outcomes delete the file at
 * outputPath and set the layer type to 300.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeActionCallback;

class HwMixAudioCallback implements NativeActionCallback {
    final HardwareEncodeEngine owner;

    HwMixAudioCallback(HardwareEncodeEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onFail() {
        LogUtil.error("EncodeEngineHW", "encode with mix audio failure!");
        FileUtil.deleteFile(owner.outputPath);
        owner.dispatchErrorCode("EncodeEngineHW", 1002);
        owner.layerType = 300;
    }

    @Override
    public void onProgress(float progressValue) {
        EncodeEngine engine = owner;
        // Native progress p is mapped into the range from speed to 1: with speed 0.8, p = 0.5
        // gives 0.5 * 0.2 + 0.8 = 0.9.
        float progress = progressValue * (1 - engine.speed) + engine.speed;
        if (engine.listener != null) {
            engine.listener.onEncodeProgress(engine, progress);
        }
    }

    @Override
    public void onSuccess() {
        owner.layerType = 300;
        LogUtil.debug("EncodeEngineHW", "encode with mix audio finish");
        if (owner.listener != null) {
            owner.listener.onEncodeFinish(owner, owner.codecInfo.filePath);
        }

        // On success the file is deleted only after the finish callback has run.
        FileUtil.deleteFile(owner.outputPath);
    }
}
