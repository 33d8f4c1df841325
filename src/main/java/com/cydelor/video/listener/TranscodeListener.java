package com.cydelor.video.listener;

/**
 * Hears a transcode's progress and outcome. The one listener for both transcoders
 * (com.cydelor.transcode.AsyncMediaTranscoder and com.cydelor.transcode.core.LegacyMediaTranscoder).
 */
public interface TranscodeListener {

    /**
     * Progress of the transcode, from 0 to 1.
     */
    void onProgress(float progress);

    void onError(String message);

    void onSuccess();

    /**
     * The width to encode at for a target of targetWidth x targetHeight turned by rotate degrees.
     */
    int getOutputWidth(int targetWidth, int targetHeight, int rotate);

    /**
     * Lets the listener draw over a decoded frame held in texture texId; returns the texture to
     * encode. By default the frame is encoded as decoded.
     */
    default int processFrame(int texId, int width, int height) {
        return texId;
    }
}
