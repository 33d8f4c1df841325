/*
 * Listens to a crop transcode, logging errors and success, ignoring progress, and keeping the
 * source width as the output width; VideoEditUtil.cropVideo hands it to the transcoder.
 */
package com.cydelor.storyart.media;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.common.net.AppLog;
import com.cydelor.video.listener.TranscodeListener;

final class CropTranscodeCallback implements TranscodeListener {

    @Override
    public void onProgress(float schedule) {
    }

    @Override
    public void onError(String errorMsg) {
        AppLog.logError("VideoEditUtil", "crop transcode err msg:" + errorMsg);
    }

    @Override
    public void onSuccess() {
        LogUtil.debug( "VideoEditUtil", "crop transcode success.");
    }

    @Override
    public int getOutputWidth(int originW, int originH, int originRotate) {
        // The original width is returned unchanged, so no scaling is requested.
        return originW;
    }
}
