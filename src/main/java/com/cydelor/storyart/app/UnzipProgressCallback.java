package com.cydelor.storyart.app;

import android.util.Log;

import com.hzy.lib7z.UnzipCallback;

/**
 * Logs extraction progress and writes the outcome into resultCode[0], where the caller reads it.
 */
class UnzipProgressCallback extends UnzipCallback {
    final MvNetWorkImp imp;
    /**
     * This is a one-element array so that the callbacks can hand a value back to the creator.
     */
    final int[] resultCode;

    UnzipProgressCallback(MvNetWorkImp imp, int[] resultCode) {
        this.imp = imp;
        this.resultCode = resultCode;
    }

    @Override
    public void onError(int i, String s) {
        Log.e("MvNetWorkImp", "extractFile onError : " + s);
        super.onError(i, s);
        // Stores the library's error code. A later onSucceed would overwrite it with 0.
        resultCode[0] = i;
    }

    @Override
    public void onGetFileNum(int i) {
        Log.e("MvNetWorkImp", "extractFile onGetFileNum: " + i);
        super.onGetFileNum(i);
    }

    @Override
    public void onProgress(String s, long l) {
        Log.e("MvNetWorkImp", "extractFile onProgress: " + l);
        super.onProgress(s, l);
    }

    @Override
    public void onStart() {
        Log.e("MvNetWorkImp", "extractFile onStart");
        super.onStart();
    }

    @Override
    public void onSucceed() {
        Log.e("MvNetWorkImp", "extractFile onSucceed");
        super.onSucceed();
        // 0 marks success.
        resultCode[0] = 0;
    }
}
