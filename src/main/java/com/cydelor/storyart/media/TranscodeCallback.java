/*
 * Listens to the transcode in VideoEditUtil.compressVideo, logging errors and success and ignoring
 * progress; a false transcode result there leads to the MediaEditorUtils fallback.
 */
package com.cydelor.storyart.media;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.common.net.AppLog;
import com.cydelor.video.listener.TranscodeListener;

final class TranscodeCallback implements TranscodeListener {

    @Override
    public void onProgress(float playTime) {
    }

    @Override
    public void onError(String message) {
        AppLog.logError("VideoEditUtil", "transcode err msg:" + message);
    }

    @Override
    public void onSuccess() {
        LogUtil.debug( "VideoEditUtil", "transcode success.");
    }

    @Override
    public int getOutputWidth(int targetWidth, int targetHeigh, int rotate) {
        // Keeps the requested width unchanged.
        return targetWidth;
    }
}
