/*
 * Encodes rendered frames into an MP4 through a native encoder handle and, when the job has audio
 * paths, mixes them in afterwards. setCodecInfo() starts a job: it picks the output path, aligns
 * the size, chooses the bit rate and starts native recording. Each encodeFrame() or seek() call
 * adds one frame and reports progress. After the last frame it stops recording and either reports
 * the file or hands off to MixAudioCallback. layerType tracks the job: 400 encoding, 500 mixing,
 * 300 finished, and any other value means not started.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeEncodeEngine;
import com.cydelor.nativecodec.NativeEncodeParam;
import com.cydelor.nativecodec.NativeMediaEditor;
import com.cydelor.slideplayersdk.codec.CodecInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.observer.PlayerState;

class FFmpegEncodeEngine extends EncodeEngine {
    private static final String TAG = "EncodeEngine";

    /**
     * A static flag shared with DecodeEngineMP.extractFrameInfo(), which enables its frame buffer
     * from it.
     */
    static boolean frameReady;

    /**
     * Native encoder handle; start() releases it and sets it back to 0.
     */
    private long encoderHandle = 0;

    public FFmpegEncodeEngine(Context context) {
        super(context);
        observable = PlayerState.create("Encode-FFmpeg", "保存");
        createEncoder();
    }

    private void createEncoder() {
        encoderHandle = NativeEncodeEngine.create(context, false);
        NativeEncodeEngine.init(encoderHandle);
    }

    private void startMix() {
        LogUtil.logD(TAG, "start mix");
        // Copies the audio paths into an array for the native mixer, which gets
        // codecInfo.filePath, the encoded video at outputPath and these paths. MixAudioCallback
        // handles progress and the result.
        String[] paths = new String[codecInfo.paths.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = codecInfo.paths.get(i);
        }
        NativeMediaEditor.mixAudios2Video(codecInfo.filePath, outputPath, paths, new MixAudioCallback(this));
    }

    @Override
    public boolean setCodecInfo(final CodecInfo info) {
        // Observers are notified before validation, so a rejected call still counts as started.
        notifyStarted();
        if (TextUtils.isEmpty(info.filePath)) {
            return false;
        }
        // A job that is still encoding (400) rejects a new one; a mixing (500) or finished (300)
        // job can be replaced.
        if (layerType == 400) {
            LogUtil.logD(TAG, "encode is already working!, please stop encode before restart!");
            return false;
        }

        if (listener != null) {
            listener.onEncodeStart(this);
        }

        layerType = 400;
        progressCount = 0;
        codecInfo = info;

        if (!FileUtil.fileExists(info.filePath)) {
            FileUtil.createFile(info.filePath);
        }

        // With audio to mix, video goes to a temporary file and encoding fills 98% of the
        // progress, leaving 2% for the mix. Without audio it writes straight to
        // codecInfo.filePath.
        if (codecInfo.hasPaths()) {
            speed = .98f;
            outputPath = context.getFilesDir().getAbsolutePath() + "/tmp_encode_" + System.currentTimeMillis() + ".mp4";
            FileUtil.createFile(outputPath);
        } else {
            speed = 1.f;
            outputPath = codecInfo.filePath;
        }

        NativeEncodeParam param = new NativeEncodeParam();
        param.outputPath = outputPath;
        // Sizes are rounded down to a multiple of 16: a width of 1080 gives 1072, and 720 stays
        // 720.
        param.srcWidth = param.targetWidth = codecInfo.width / 16 * 16;
        param.srcHeight = param.targetHeight = codecInfo.height / 16 * 16;
        param.videoRate = codecInfo.duration;
        param.videoRotate = codecInfo.frameRate;
        param.hasAudio = false;
        param.sampleRate = 0;
        param.nbSamples = 0;
        param.needFlipVertical = false;
        param.allFrameIsKey = false;
        param.synEncode = true;
        param.pixelFormat = 1;
        param.extraFilterParam = null;

        param.bitRateMode = info.index;

        // Mode 0 derives the rate from the pixel count. 1280×720 gives 921600 × 4.5 / 1048576 ≈
        // 3.96, then × 1.1 × 1048576 ≈ 4561920. Any result under 3 becomes 3.8, so 640×480 (≈
        // 1.32) ends near 4383047.
        if (param.bitRateMode == 0) {
            float bitRate = param.targetWidth * param.targetHeight * 4.5f / 1024 / 1024;
            if (bitRate < 3f) {
                bitRate = 3.8f;
            }

            param.bitRateValue = (int) (bitRate * 1.1f * 1024 * 1024);
        } else if (param.bitRateMode == 1) {
            // Modes 1 and 2 both pass 23; any other mode sets no bit-rate value here.
            param.bitRateValue = 23L;
        } else if (param.bitRateMode == 2) {
            param.bitRateValue = 23L;
        }

        LogUtil.logD(TAG, "encode startEncode: " + param.outputPath);
        final boolean encodeStarted = NativeEncodeEngine.startRecord(encoderHandle, param);
        // A failed native start dispatches error 1001, marks the job finished and deletes the
        // output file. With no audio paths that file is codecInfo.filePath itself.
        if (!encodeStarted) {
            LogUtil.logE(TAG, "encode start failure!");
            dispatchErrorCode(TAG, 1001);
            layerType = 300;
            FileUtil.deleteFile(outputPath);
            finish();
        }
        return encodeStarted;
    }

    @Override
    public void resume() {
        // Calls the native glReleaseIfNeeded() on the handle; seek() uses it before finish() at
        // the last frame.
        NativeEncodeEngine.glReleaseIfNeeded(encoderHandle);
    }

    @Override
    public void pause() {

    }

    @Override
    public void finish() {
        NativeEncodeEngine.stopRecord(encoderHandle);
        LogUtil.logD(TAG, "encode stopEncode");
    }

    @Override
    public void encodeFrame(final FrameBuffer frame) {
        // Frames are taken only while encoding (400); finished, mixing and idle jobs drop them
        // with a log line.
        if (layerType == 300) {
            LogUtil.logD(TAG, "encode is finish!");
            return;
        }

        if (layerType == 500) {
            LogUtil.logD(TAG, "encode is mixing!");
            return;
        }

        if (layerType != 400) {
            LogUtil.logD(TAG, "encode is not started!");
            return;
        }

        progressCount++;
        NativeEncodeEngine.addVideoData(encoderHandle, frame.getBuffer());
        LogUtil.logD(TAG, "encode addVideoData, frame index:" + progressCount + " total count: " + codecInfo.rotation);
        // codecInfo.rotation serves as the total frame count. With a total of 100 and a speed of
        // 0.98, frame 50 reports 0.49.
        float progress = progressCount * 1.0f / codecInfo.rotation;
        if (listener != null) {
            listener.onEncodeProgress(this, progress * speed);
        }
        // At the last frame recording stops. The job then either mixes audio (500) or finishes
        // (300) and reports outputPath.
        if (progressCount >= codecInfo.rotation) {
            finish();

            if (codecInfo.hasPaths()) {
                layerType = 500;
                startMix();
            } else {
                layerType = 300;
                LogUtil.logD(TAG, "encode finish!");
                if (listener != null) {
                    listener.onEncodeFinish(this, outputPath);
                }
            }
        }
    }

    @Override
    public void seek(int texId, int width) {
        if (layerType == 300) {
            LogUtil.logD(TAG, "encode is finish!");
            return;
        }

        if (layerType == 500) {
            LogUtil.logD(TAG, "encode is mixing!");
            return;
        }

        if (layerType != 400) {
            LogUtil.logD(TAG, "encode is not started!");
            return;
        }

        progressCount++;
        NativeEncodeEngine.glUpdateTexture(encoderHandle, texId, width);
        LogUtil.logD(TAG, "encode addVideoData, frame index:" + progressCount + " total count: " + codecInfo.rotation);
        float progress = progressCount * 1.0f / codecInfo.rotation;
        if (listener != null) {
            listener.onEncodeProgress(this, progress * speed);
        }
        if (progressCount >= codecInfo.rotation) {
            // glReleaseIfNeeded() runs here, before stopRecord().
            resume();
            finish();

            if (codecInfo.hasPaths()) {
                layerType = 500;
                startMix();
            } else {
                layerType = 300;
                LogUtil.logD(TAG, "encode finish!");
                if (listener != null) {
                    listener.onEncodeFinish(this, outputPath);
                }
            }
        }
    }

    @Override
    public void start() {
        // Observers learn of the stop, then the native handle is released and zeroed, and then the
        // observers are released.
        notifyStopped();
        if (encoderHandle != 0) {
            NativeEncodeEngine.release(encoderHandle);
        }
        encoderHandle = 0;
        releaseObservers();
    }
}
