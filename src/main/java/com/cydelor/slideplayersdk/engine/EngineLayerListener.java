/*
 * Each method receives the NativeComposeEngine that raised the event, so one listener can serve
 * several engines.
 */
package com.cydelor.slideplayersdk.engine;

/**
 * Lifecycle callbacks for a layer's compose engine.
 */
interface EngineLayerListener {

    void onLayerInit(NativeComposeEngine engine);

    void onLayerPlay(NativeComposeEngine engine);

    void onLayerPause(NativeComposeEngine engine);

    void onLayerResume(NativeComposeEngine engine);

    void onLayerDestroy(NativeComposeEngine engine);
}
