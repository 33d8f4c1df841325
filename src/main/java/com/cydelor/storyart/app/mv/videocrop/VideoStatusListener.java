/*
 * Callbacks for video completion, playback start and pause.
 */
package com.cydelor.storyart.app.mv.videocrop;

interface VideoStatusListener {

    void onVideoCompleted();

    void onVideoPlay();

    void onVideoPause();

}
