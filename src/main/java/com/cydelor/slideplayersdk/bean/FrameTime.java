package com.cydelor.slideplayersdk.bean;

/**
 * The frame being shown: its time in milliseconds, its index and its share of the whole.
 */
public class FrameTime {
    public long timeMs;
    public int index;
    public float progress;

    @Override
    public String toString() {
        return "FrameTime{timeMs=" + timeMs + ", index=" + index + ", progress=" + progress + "}";
    }
}
