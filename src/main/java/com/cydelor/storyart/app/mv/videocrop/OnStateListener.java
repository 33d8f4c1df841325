package com.cydelor.storyart.app.mv.videocrop;

public interface OnStateListener {
    /**
     * Takes a single flag, minuteOver, each time the state changes.
     */
    void onStateChanged(boolean minuteOver);
}
