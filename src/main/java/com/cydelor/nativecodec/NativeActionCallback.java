package com.cydelor.nativecodec;

/**
 * Reports a native action that runs on its own, such as mixing audio into a video.
 */
public interface NativeActionCallback {
    void onProgress(float progress);

    void onSuccess();

    void onFail();
}
