/*
 * Callbacks an engine manager uses to report aggregated lifecycle, seek and error events, and to
 * run tasks on the UI thread.
 */
package com.cydelor.slideplayersdk.engine;

interface EngineCallback {

    void runOnUiThread(Runnable runnable);

    void onInitFinish();

    void onPause();

    void onSeekTo(int progress);

    void onResume();

    void onPlay();

    void onStop();

    void onError(int errorType, String errorMsg);
}
