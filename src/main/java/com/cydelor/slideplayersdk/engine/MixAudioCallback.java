/*
 * Receives the native audio-mix result for an FFmpegEncodeEngine and updates that engine's state
 * and listener. Success reports codecInfo.filePath and deletes the temporary video. Failure
 * deletes it, dispatches error 1002 and marks the job finished.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeActionCallback;

class MixAudioCallback implements NativeActionCallback {
    final FFmpegEncodeEngine encodeEngine;

    MixAudioCallback(FFmpegEncodeEngine encodeEngine) {
        this.encodeEngine = encodeEngine;
    }

    @Override
    public void onFail() {
        LogUtil.logE("EncodeEngine", "encode with mix audio failure!");
        FileUtil.deleteFile(encodeEngine.outputPath);
        encodeEngine.dispatchErrorCode("EncodeEngine", 1002);
        encodeEngine.layerType = 300;
    }

    @Override
    public void onProgress(float progress) {
        // Mix progress fills the share left after encoding: with speed 0.98, a mix progress of 0.5
        // reports 0.98 + 0.5 × 0.02 = 0.99.
        final float restProgress = 1.f - encodeEngine.speed;
        float pro = encodeEngine.speed + progress * restProgress;
        if (encodeEngine.listener != null) {
            encodeEngine.listener.onEncodeProgress(encodeEngine, pro);
        }
    }

    @Override
    public void onSuccess() {
        // The job is marked finished before the listener runs.
        encodeEngine.layerType = 300;
        LogUtil.logD("EncodeEngine", "encode with mix audio finish");
        if (encodeEngine.listener != null) {
            encodeEngine.listener.onEncodeFinish(encodeEngine, encodeEngine.codecInfo.filePath);
        }
        FileUtil.deleteFile(encodeEngine.outputPath);
    }
}
