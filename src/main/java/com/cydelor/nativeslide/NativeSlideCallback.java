package com.cydelor.nativeslide;

/**
 * Told by the native slide engine when a template is loaded and when playing changes
 * (0 play, 1 resume, 2 pause, 3 stop).
 */
public interface NativeSlideCallback {
    void onReady();

    void onState(int stateId);
}
