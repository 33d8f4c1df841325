package com.cydelor.storyart.app.mv.videocrop;

public interface OnProgressListener {
    /**
     * Takes the total duration first, then the current position.
     */
    void onProgress(long duration, long current);
}
