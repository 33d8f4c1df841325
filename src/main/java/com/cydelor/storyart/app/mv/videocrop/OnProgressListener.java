package com.cydelor.storyart.app.mv.videocrop;

public interface OnProgressListener {
    /**
     * Takes the clip start first, then the clip end.
     */
    void onProgress(long start, long end);
}
