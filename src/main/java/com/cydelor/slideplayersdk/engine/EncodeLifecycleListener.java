/*
 * Callbacks an encode engine uses to report start, progress, the finished output path and error
 * codes; ExportManager implements it.
 */
package com.cydelor.slideplayersdk.engine;

interface EncodeLifecycleListener {

    void onEncodeStart(EncodeEngine engine);

    void onEncodeProgress(EncodeEngine engine, float progress);

    void onEncodeFinish(EncodeEngine engine, String path);

    void onEncodeError(EncodeEngine engine, int err);
}
