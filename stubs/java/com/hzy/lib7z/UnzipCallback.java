// Stand-in for the extraction callback of the outside 7z library com.hzy.lib7z (served by no
// registry here); only the members the app overrides.
package com.hzy.lib7z;

/**
 * Receives the progress and outcome of one Z7Extractor.extractFile call; every method does nothing
 * unless overridden.
 */
public abstract class UnzipCallback {

    public void onStart() {
    }

    public void onGetFileNum(int fileNum) {
    }

    public void onProgress(String name, long size) {
    }

    public void onError(int errorCode, String message) {
    }

    public void onSucceed() {
    }
}
