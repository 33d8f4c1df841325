package com.cydelor.storyart.app.mv.videocrop;

public interface OnStateListener {
    /**
     * Takes a single flag, scrolling, each time the state changes.
     */
    void onStateChanged(boolean scrolling);
}
