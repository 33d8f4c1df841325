/*
 * Logs each 7z extraction event and writes the outcome into a one-element array the caller owns.
 * onError stores the error code and onSucceed stores 0, leaving the caller's array holding the
 * last reported outcome.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.hzy.lib7z.UnzipCallback;

class UnzipProgressCallback extends UnzipCallback {
    final MvNetWorkImp imp;
    final int[] resultCode;

    UnzipProgressCallback(MvNetWorkImp imp, int[] resultCode) {
        this.imp = imp;
        this.resultCode = resultCode;
    }

    @Override
    public void onError(int errorCode, String message) {
        Log.e("MvNetWorkImp", "extractFile onError : " + message);
        super.onError(errorCode, message);
        // Set after the superclass call; a later onSucceed would overwrite it with 0.
        resultCode[0] = errorCode;
    }

    @Override
    public void onGetFileNum(int fileNum) {
        Log.e("MvNetWorkImp", "extractFile onGetFileNum: " + fileNum);
        super.onGetFileNum(fileNum);
    }

    @Override
    public void onProgress(String name, long size) {
        Log.e("MvNetWorkImp", "extractFile onProgress: " + size);
        super.onProgress(name, size);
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
        resultCode[0] = 0;
    }
}
