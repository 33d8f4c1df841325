package com.cydelor.f.callback;

public interface OnDimensionListener {
    void onFrameSizeChanged(int frameWidth, int frameHeight);
}
