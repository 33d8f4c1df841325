/*
 * Callbacks that DecodeEngine.dispatchLifecycle makes for events 1 to 7; progress carries the
 * event's long argument as a float.
 */
package com.cydelor.slideplayersdk.engine;

interface DecodeLifecycleListener {
    void onDecodeInit(DecodeEngine engine);

    void onDecodeProgress(DecodeEngine engine, float progress);

    void onDecodeDestroy(DecodeEngine engine);

    void onDecodePause(DecodeEngine engine);

    void onDecodeResume(DecodeEngine engine);

    void onDecodePlay(DecodeEngine engine);

    void onDecodeStop(DecodeEngine engine);
}
