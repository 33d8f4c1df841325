/*
 * Process-wide factory that picks decoder, encoder and frame-fetcher implementations for the
 * engine package. The select methods prefer platform codec engines while the count of live codec
 * instances stays below a cap of 100, and fall back to FFmpeg engines otherwise. Every engine they
 * return gets the same listener, built around this manager, as an observer. The count changes only
 * through onCodecInstanceCreated and onCodecInstanceReleased.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.observer.StateObserver;

public final class CodecManager {
    private int maxCodecInstances = 100;
    private int codecInstanceCount = 0;
    private StateObserver codecListener = new CodecEventListener(this);

    /**
     * Holder idiom: the single instance is created the first time getInstance touches this class,
     * and JVM class initialization makes that happen once.
     */
    private static class InstanceHolder {
        private static final CodecManager instance = new CodecManager();
    }

    public static CodecManager getInstance() {
        return InstanceHolder.instance;
    }

    private int availableCodecSlots() {
        return maxCodecInstances - codecInstanceCount;
    }

    final void onCodecInstanceCreated() {
        codecInstanceCount++;
        LogUtil.logInfo("SPCodecManager", "codec策略：mediaCodec instances increase, count: " + codecInstanceCount);
    }

    final void onCodecInstanceReleased() {
        codecInstanceCount--;
        // Clamps at zero, so an extra release cannot push the count negative and inflate the free
        // slots.
        codecInstanceCount = Math.max(0, codecInstanceCount);
        LogUtil.logInfo("SPCodecManager", "codec策略：mediaCodec instances reduce, count: " + codecInstanceCount);
    }

    private CodecManager() {
    }

    DecodeEngine createCompatDecodeEngine(final Context context, boolean useCodec, boolean isAudioLayer, boolean isSaving) {
        return new AutoDecodeEngine(context, useCodec, isAudioLayer, isSaving);
    }

    /**
     * Example: with 100 instances counted, availableCodecSlots is 0, so the FFmpeg engine is
     * chosen even when useCodec is true. Below the cap, an audio layer gets DecodeEngineMP and any
     * other layer gets DecodeEngineMC.
     */
    DecodeEngine selectDecodeEngine(final Context context, boolean useCodec, boolean isAudioLayer, boolean isSaving) {
        DecodeEngine engine;
        if (availableCodecSlots() > 0 && useCodec) {
            if (isAudioLayer) {
                engine = new DecodeEngineMP(context);
            } else {
                engine = new DecodeEngineMC(context, isSaving);
            }
        } else {
            engine = new FfmpegDecodeEngine(context, isSaving);
        }
        engine.addObserver(codecListener);
        return engine;
    }

    EncodeEngine createRenderEngine(Context context, boolean useCodec) {
        return new AutoEncodeEngine(context, useCodec);
    }

    EncodeEngine selectRenderEngine(final Context context, boolean useCodec) {
        EncodeEngine engine;
        if (availableCodecSlots() > 0 && useCodec) {
            engine = new HardwareEncodeEngine(context);
        } else {
            engine = new FFmpegEncodeEngine(context);
        }
        engine.addObserver(codecListener);
        return engine;
    }

    ResourcePlayer createSurfaceRenderEngine(final Context context, boolean useCodec) {
        return new VideoFrameFetcher(context, useCodec);
    }
}
