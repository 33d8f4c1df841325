/*
 * Reports the progress and outcome of a CombineEngine run for HardwareEncodeEngine: progress is
 * scaled into the owner's range above speed, success reports codecInfo.filePath as finished, and
 * failure deletes the file at outputPath and reports code 1004; both outcomes set the layer type
 * to 300.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.video.combine.CombineEngine;

class HwCombineCallback implements CombineEngine.CombineListener {
    final HardwareEncodeEngine owner;

    HwCombineCallback(HardwareEncodeEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onCombineProgress(int current, int sum) {
        LogUtil.debug("EncodeEngineHW", "onCombineProcessing() called with: " + "current = ["
                + current + "], sum = [" + sum + "]");
        EncodeEngine engine = owner;
        // The float cast keeps the division from truncating: with speed 0.6, step 3 of 4 gives
        // 0.75 * 0.4 + 0.6 = 0.9.
        float progress = ((float) current / sum) * (1 - engine.speed) + engine.speed;
        if (engine.listener != null) {
            engine.listener.onEncodeProgress(engine, progress);
        }
    }

    @Override
    public void onCombineStart() {
        LogUtil.debug("EncodeEngineHW", "combine start");
    }

    @Override
    public void onCombineFinish(boolean isMake) {
        // The isMake argument is ignored, and unlike failure, success leaves the file at
        // outputPath in place.
        owner.layerType = 300;
        LogUtil.debug("EncodeEngineHW", "encode with mix audio finish");
        if (owner.listener != null) {
            owner.listener.onEncodeFinish(owner, owner.codecInfo.filePath);
        }
    }

    @Override
    public void onCombineFailure() {
        LogUtil.error("EncodeEngineHW", "encode with mix audio failure!");
        FileUtil.deleteFile(owner.outputPath);
        owner.dispatchErrorCode("EncodeEngineHW", 1004);
        owner.layerType = 300;
    }
}
