package com.cydelor.slideplayersdk.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One codec instance, by kind ("Decode-MediaCodec", "Encode-FFmpeg", ...) and where it works
 * (preview or save), telling its observers when it starts and stops.
 */
public class PlayerState {
    private final String name;
    private final String detail;
    private final List<StateObserver> observers = new CopyOnWriteArrayList<>();

    private PlayerState(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }

    public static PlayerState create(String name, String detail) {
        return new PlayerState(name, detail);
    }

    /**
     * The kinds that hold one of the device's MediaCodec instances.
     */
    public static boolean isKnownPlayer(String name) {
        return "Decode-MediaCodec".equals(name) || "Encode-MediaCodec".equals(name);
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public void addObserver(StateObserver observer) {
        observers.add(observer);
    }

    public void deleteObservers() {
        observers.clear();
    }

    public void notifyStarted() {
        for (StateObserver observer : observers) {
            observer.onStarted(this);
        }
    }

    public void notifyStopped() {
        for (StateObserver observer : observers) {
            observer.onStopped(this);
        }
    }
}
