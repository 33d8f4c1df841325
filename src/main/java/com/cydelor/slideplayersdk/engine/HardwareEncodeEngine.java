/*
 * Renders frames through OpenGL into a hardware video encoder's input surface and, when audio
 * paths are listed, afterwards mixes that audio into the final file. setCodecInfo fixes the output
 * path and encoder parameters and moves layerType to 400. pause() then builds the encoder on the
 * calling thread's current EGL context, and each seek() draws and encodes one frame and reports
 * progress. When progressCount reaches codecInfo.rotation, finish() pads, drains and releases the
 * encoder. The engine then either moves to 500 and starts the native audio mix, or moves to 300
 * and reports the output path. layerType, progressCount, outputPath, encodeParams and the GL
 * objects are shared across these calls, so they depend on that order.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.text.TextUtils;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;

import com.cydelor.gl.egl.EglCore;
import com.cydelor.gl.egl.ProcessingChain;
import com.cydelor.gl.egl.WindowSurface;
import com.cydelor.nativecodec.NativeEncodeParam;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.cydelor.slideplayersdk.codec.CodecInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.video.encoder.AsyncVideoEncoder;
import com.cydelor.video.encoder.SyncVideoEncoder;
import com.cydelor.video.encoder.VideoEncoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class HardwareEncodeEngine extends EncodeEngine {
    /**
     * Captured from the calling thread in initEncoder and passed to createEncoder as the context
     * that the encoder's EglCore shares.
     */
    private EGLContext eglContext = null;

    private EglCore eglCore;
    private WindowSurface windowSurface;
    private ProcessingChain frameRenderer;
    private VideoEncoder mediaEncoder;

    NativeEncodeParam encodeParams;

    /**
     * Set only when the asynchronous encoder (API 21 and up) is chosen; stopRecording pads extra
     * frames only in that case.
     */
    private boolean hardwareEncoder = false;
    /**
     * Starts true, becomes false if encoder creation throws and after finish(), which also stops
     * the padding loop in stopRecording.
     */
    boolean encoderReady = true;

    /**
     * Index handed to frameRenderer.drawTexture. seek sets it before any early return, so it holds
     * the latest requested frame even when nothing was encoded.
     */
    private int frameIndex;

    public HardwareEncodeEngine(Context context) {
        super(context);

        // enabled picked the mixing path in startMix; it is always true (EncodeEngine sets it), so
        // startMix always uses the native mixer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            enabled = true;
        }
        MediaEditorUtils.init();
        finished = true;
        observable = PlayerState.create("Encode-MediaCodec", "保存");
    }

    @Override
    public void resume() {
        // do nothing.
    }

    @Override
    public void pause() {
        // Builds the encoder from encodeParams, so it must follow a successful setCodecInfo;
        // before that encodeParams is null.
        initEncoder();
    }

    @Override
    public void seek(int frame, int extra) {
        // Resumes an encoder that cancel() paused, before the next frame is encoded.
        if (mediaEncoder != null) {
            mediaEncoder.resume();
        }

        setFrameIndex(frame);
        EGLContext currentContext = EGL14.eglGetCurrentContext();
        // With no current EGL context no GL drawing can happen, so the frame is skipped without
        // being counted.
        if (currentContext == null || EGL14.EGL_NO_CONTEXT.equals(currentContext)) {
            return;
        }

        // Only state 400, set by setCodecInfo, encodes. Per the log text, 300 means finished and
        // 500 means mixing, and any other value means encoding never started.
        if (layerType == 300) {
            LogUtil.debug("EncodeEngineHW", "encode is finish!");
            return;
        } else if (layerType == 500) {
            LogUtil.debug("EncodeEngineHW", "encode is mixing!");
            return;
        } else if (layerType != 400) {
            LogUtil.debug("EncodeEngineHW", "encode is not started!");
            return;
        }

        progressCount++;
        LogUtil.debug("EncodeEngineHW", "encode cnt:" + progressCount);
        encodeFrame();

        // Progress is progressCount over the frame total in codecInfo.rotation, scaled by speed.
        // With 100 frames and audio to mix, frame 50 reports 50 / 100 * 0.98 = 0.49, so the last
        // 2% is left for the mix.
        float codingProgress = progressCount * 1.0f / codecInfo.rotation;
        if (listener != null) {
            listener.onEncodeProgress(this, codingProgress * speed);
        }
        // On the last frame, finish() drains and releases the encoder before the file is mixed or
        // reported, so the video file is complete first.
        if (progressCount >= codecInfo.rotation) {
            finish();

            if (codecInfo.hasPaths()) { // 需要混音
                layerType = 500;
                startMix();
            } else { // 不需要混音，处理完成
                layerType = 300;
                LogUtil.debug("EncodeEngineHW", "encode finish!");
                if (listener != null) {
                    listener.onEncodeFinish(this, outputPath);
                }
            }
        }
    }

    @Override
    public void encodeFrame(FrameBuffer buffer) {
    }

    private void encodeFrame() {
        // Does nothing until createEncoder has produced both the surface and the encoder.
        if (windowSurface == null || mediaEncoder == null) {
            return;
        }
        // Stamp the presentation time before rendering so swapBuffers submits the frame with it.
        windowSurface.setPresentationTime(mediaEncoder.nextTimestampNs());

        // Drains pending output without signalling end of stream. If draining throws, the frame is
        // neither drawn nor swapped.
        try {
            mediaEncoder.drainEncoder(false);
        } catch (Exception e) {
            return;
        }

        // The viewport uses the 16-aligned target size, which matches the size the encoder was
        // created with.
        GLES20.glViewport(0, 0, encodeParams.targetWidth, encodeParams.targetHeight);
        if (frameRenderer != null) {
            frameRenderer.drawTexture(frameIndex);
        }

        windowSurface.swapBuffers();
    }

    @Override
    public void cancel() {
        // Only pauses the encoder; nothing is released, and seek resumes it on the next frame.
        if (mediaEncoder != null) {
            mediaEncoder.pause();
        }
    }

    private void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    @Override
    public boolean setCodecInfo(CodecInfo info) {
        // notifyStarted runs even when the checks below reject the request.
        notifyStarted();
        if (TextUtils.isEmpty(info.filePath)) {
            return false;
        }
        // A call while layerType is 400 is refused; the finished and mixing states allow a
        // restart.
        if (layerType == 400) {
            LogUtil.debug("EncodeEngineHW",
                "encode is already working!, please stop encode before restart!");
            return false;
        }
        if (this.listener != null) {
            this.listener.onEncodeStart(this);
        }

        layerType = 400;
        progressCount = 0;
        codecInfo = info;
        if (!FileUtil.fileExists(info.filePath)) {
            FileUtil.createFile(info.filePath);
        }

        // With audio paths, the video goes to a temporary file under the app's files directory,
        // and startMix later writes info.filePath from it. Without audio paths, encoding writes
        // straight to info.filePath, and speed 1.0 lets progress reach 1.
        if (codecInfo.hasPaths()) {
            speed = 0.98f;
            String filename =
                context.getFilesDir().getAbsolutePath() + "/tmp_encode_" + System.currentTimeMillis() + ".mp4";
            FileUtil.createFile(filename);
            this.outputPath = filename;
        } else {
            speed = 1.0f;
            this.outputPath = info.filePath;
        }

        encodeParams = new NativeEncodeParam();
        encodeParams.outputPath = outputPath;
        encodeParams.srcWidth = codecInfo.width;
        encodeParams.srcHeight = codecInfo.height;
        // 宽高对齐到 16 的倍数
        encodeParams.targetWidth = encodeParams.srcWidth / 16 * 16;
        encodeParams.targetHeight = encodeParams.srcHeight / 16 * 16;
        encodeParams.videoRate = codecInfo.duration;
        encodeParams.videoRotate = codecInfo.frameRate;
        encodeParams.useMediaCodec = codecInfo.hasAudio;
        encodeParams.hasAudio = false;
        encodeParams.sampleRate = 0;
        encodeParams.nbSamples = 0;
        encodeParams.needFlipVertical = false;
        encodeParams.allFrameIsKey = false;
        encodeParams.synEncode = true;
        encodeParams.pixelFormat = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and up the bitrate is width * height * videoRate * 0.5; for example, 1072
            // * 720 * 30 * 0.5 = 11,577,600.
            encodeParams.bitRateValue =
                (int) (encodeParams.targetWidth * encodeParams.targetHeight * encodeParams.videoRate * 0.5f);
        } else {
            // Older versions estimate 4.5 bytes per pixel in MiB with a floor. 720 x 1280 gives
            // 921600 * 4.5 / 1048576 ≈ 3.96, which is kept, then * 1.1 ≈ 4.35 MiB. 640 x 480 gives
            // ≈ 1.32, which is raised to 3.8, giving about 4,383,047.
            float rawMPixel = encodeParams.targetWidth * encodeParams.targetHeight * 4.5f / 1024.0f / 1024.0f;
            if (rawMPixel < 3.0f) {
                rawMPixel = 3.8f;
            }
            encodeParams.bitRateValue = (int) (rawMPixel * 1.1f * 1024.0f * 1024.0f);
        }

        encodeParams.extraFilterParam = null;

        return true;
    }

    /**
     * Picks the asynchronous encoder on API 21 and up and the synchronous one below, each
     * reporting through a callback bound to this engine. If construction throws, no GL objects are
     * built and false is returned.
     */
    private boolean createEncoder(EGLContext eglContext, int width, int height, int bitRate,
                                  int frameRate) {
        encoderReady = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                hardwareEncoder = true;
                mediaEncoder = new AsyncVideoEncoder(width, height, bitRate, frameRate, new File(outputPath),
                    new HwCodecCallback(this));
            } else {
                hardwareEncoder = false;
                mediaEncoder = new SyncVideoEncoder(width, height, bitRate, frameRate, new File(outputPath),
                    new HwCodecErrorCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
            encoderReady = false;
        }

        if (encoderReady) {
            // The new EglCore shares eglContext, and making the window surface current sends later
            // GL drawing on this thread into the encoder's input surface.
            eglCore = new EglCore(eglContext, 1);
            windowSurface = new WindowSurface(eglCore, mediaEncoder.getInputSurface(), true);
            windowSurface.makeCurrent();
            frameRenderer = new ProcessingChain(0, false, false);
        }

        return encoderReady;
    }

    private void initEncoder() {
        this.eglContext = EGL14.eglGetCurrentContext();
        boolean prepareOK =
            createEncoder(eglContext, encodeParams.targetWidth, encodeParams.targetHeight, (int) encodeParams.bitRateValue, encodeParams.videoRate);
        if (!prepareOK) {
            LogUtil.warn("EncodeEngineHW", "prepareEncoder fail");
            // On failure, error 1003 is dispatched, the state becomes finished, the output file is
            // deleted and finish() tears down whatever was created.
            dispatchErrorCode("EncodeEngineHW", 1003);
            layerType = 300;
            FileUtil.delete(outputPath);
            finish();
        } else {
            if (mediaEncoder != null) {
                // The encoder is told the total frame count, which stopRecording later compares
                // with the encoder's output count.
                mediaEncoder.setFrameCount(codecInfo.rotation);
            }
        }
    }

    private void startMix() {
        LogUtil.debug("EncodeEngineHW", "start mix");
        // Copies the audio sources from codecInfo.paths in order. The native mix combines the
        // temporary video in outputPath with them into codecInfo.filePath and reports through
        // HwMixAudioCallback.
        int count = codecInfo.paths.size();
        String[] audioPaths = new String[count];

        List<String> inputPaths = new ArrayList<>();
        inputPaths.add(outputPath);

        for (int index = 0; index < count; ++index) {
            audioPaths[index] = codecInfo.paths.get(index);
            inputPaths.add(codecInfo.paths.get(index));
        }

        NativeMediaEditor.mixAudios2Video(codecInfo.filePath, outputPath, audioPaths,
            new HwMixAudioCallback(this));
    }

    /**
     * Releases the encoder, window surface and EGL core in that order. Each failure is only
     * logged, and each field is nulled, so a repeated call does nothing.
     */
    private void releaseResources() {
        if (mediaEncoder != null) {
            try {
                mediaEncoder.release();
            } catch (Throwable e) {
                LogUtil.error("EncodeEngineHW", "releaseEncoder exception: " + e.toString());
            }
            mediaEncoder = null;
        }
        if (windowSurface != null) {
            try {
                windowSurface.release();
            } catch (Throwable e) {
                LogUtil.error("EncodeEngineHW", "releaseWindowSurface exception: " + e.toString());
            }
            windowSurface = null;
        }
        if (eglCore != null) {
            try {
                eglCore.release();
            } catch (Throwable e) {
                LogUtil.error("EncodeEngineHW", "releaseEglCore exception: " + e.toString());
            }
            eglCore = null;
        }
    }

    private void stopRecording() {
        LogUtil.debug("EncodeEngineHW", "handleStopRecording");
        if (mediaEncoder != null) {
            mediaEncoder.signalEndOfStream();
        }

        // 补齐编码帧，直到输出帧数超过总帧数
        int cnt = 30;
        // Runs only with the asynchronous encoder: it calls encodeFrame until the encoder's output
        // count exceeds its frame count, at most 31 times as cnt runs from 30 down to 0.
        while (hardwareEncoder && encoderReady && mediaEncoder != null) {
            if (cnt < 0 || mediaEncoder.getOutputCount() > mediaEncoder.getFrameCount()) {
                break;
            }
            LogUtil.debug("EncodeEngineHW", "last encode, retryCnt: " + cnt);
            encodeFrame();
            --cnt;
        }

        // The renderer is released before the final drain. The encoder, surface and EGL core
        // follow in releaseResources, which runs even if the drain throws.
        if (frameRenderer != null) {
            frameRenderer.release();
            frameRenderer = null;
        }

        try {
            if (mediaEncoder != null) {
                mediaEncoder.drainEncoder(true);
            }
        } catch (Throwable t) {
            LogUtil.error("EncodeEngineHW", t.toString());
        } finally {
            releaseResources();
        }
    }

    @Override
    public void start() {
        // Only reports the stopped state and drops observers; no encoder work happens here.
        notifyStopped();
        releaseObservers();
    }

    @Override
    public void finish() {
        // Pads, drains and releases everything, then clears encoderReady. It runs on the last
        // frame and after encoder setup fails.
        stopRecording();
        encoderReady = false;
    }

}
