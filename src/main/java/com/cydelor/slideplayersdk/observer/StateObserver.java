package com.cydelor.slideplayersdk.observer;

/**
 * Hears when a codec instance starts and stops.
 */
public abstract class StateObserver {
    public void onStarted(PlayerState state) {
    }

    public void onStopped(PlayerState state) {
    }
}
