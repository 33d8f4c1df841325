/*
 * Encodes H.264 from an input Surface and pulls output synchronously whenever the caller invokes
 * drainEncoder. The constructor configures and starts the codec, then creates the MPEG-4 muxer and
 * reports success or failure to the listener. Each drain dequeues output until none is ready,
 * starts the muxer on the single format change, and writes samples whose timestamps are rebuilt
 * from a frame counter. Passing true sends end of stream and keeps polling until the EOS buffer
 * arrives; paused stops draining. Broken stream states are reported to the listener and then
 * thrown.
 */
package com.cydelor.video.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(18)
public class SyncVideoEncoder extends VideoEncoder {
    private static final String TAG = "VideoEncoderCore";

    /**
     * Reused across drains; each dequeueOutputBuffer call overwrites it.
     */
    private MediaCodec.BufferInfo bufferInfo;
    /**
     * Guards against a second format change and against writing samples before the muxer has a
     * track.
     */
    private boolean muxerStarted;

    public SyncVideoEncoder(int width, int height, int bitRate, int rate
            , File encodedFile, EncoderListener listener) throws IOException {
        this.listener = listener;
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Same shared-rate rule as the async encoder: a rate of 30 gives 1000000 / 30 = 33333 µs
        // per frame.
        VideoEncoder.frameRate = rate <= 0 ? VideoEncoder.frameRate : rate;
        frameDuration = 1000000 / VideoEncoder.frameRate;

        // Set some properties.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoEncoder.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        // CQ mode is requested only on API 21 to 27, without a capability check; other versions
        // keep the encoder default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        }

        // Configure the codec as an encoder with a surface input, then start it

        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (Exception e) {
            LogUtil.error(TAG, "MediaCodec configure err:" + e.toString());
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
            if (listener != null) {
                listener.onConfigured(false);
                return;
            }
        }
        // Created only after the codec started; on a failed configure with a listener the
        // constructor has already returned, leaving muxer null, which release tolerates.
        muxer = new MediaMuxer(encodedFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        trackIndex = -1;
        muxerStarted = false;

        if (listener != null) {
            listener.onConfigured(true);
        }
    }

    @Override
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            LogUtil.info(TAG, "sending EOS to encoder");
            codec.signalEndOfInputStream();
        }
        if (paused) {
            LogUtil.info(TAG, "pause encode");
            return;
        }
        ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
        // paused is volatile, so a pause from another thread ends the loop; it also exits when no
        // output is ready mid-stream or on the EOS buffer.
        while (!paused) {
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // When ending, the loop keeps polling with the 10 ms timeout until the EOS buffer
            // shows up.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    return;
                } else {
                    LogUtil.info(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // Older APIs may replace the output buffer array, so indexes must be looked up in
                // the refreshed one.
                encoderOutputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (muxerStarted) {
                    if (listener != null) {
                        listener.onError(-1, "format changed twice");
                    }
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = codec.getOutputFormat();
                Log.d(TAG, "encoder output format changed: " + newFormat);

                // now that we have the output format, start the muxer
                trackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData;
                encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    if (listener != null) {
                        listener.onError(-1, "encoderOutputBuffer " + encoderStatus +
                                " was null");
                    }
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    LogUtil.info(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // Zeroing the size skips the write below but still releases the buffer.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    if (!muxerStarted) {
                        if (listener != null) {
                            listener.onError(-1, "muxer hasn't started");
                        }
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);
                    if (baseTimestamp == -1) {
                        // The first written sample's codec time becomes the base; later samples
                        // are spaced exactly one frame apart, e.g. base 123456 at 25 fps gives
                        // 123456, 163456, 203456 µs whatever the real timing.
                        baseTimestamp = bufferInfo.presentationTimeUs;
                    }
                    bufferInfo.presentationTimeUs = baseTimestamp + frameDuration * frameIndex;
                    ++frameIndex;
                    try {
                        muxer.writeSampleData(trackIndex, encodedData, bufferInfo);
                    } catch (Exception e) {
                        // A failed write is logged and draining continues.
                        LogUtil.error(TAG, "writeerr:" + e.toString());
                    }
                }
                // Every dequeued buffer is returned to the codec, written or not.
                codec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // An EOS buffer ends the drain either way; it is only unexpected if no end was
                    // requested.
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        LogUtil.info(TAG, "end of stream reached");
                    }
                    return;
                }
            }
        }
        // Reached only when the loop stopped because of a pause.
        LogUtil.info(TAG, "pause encode");
    }

    @Override
    public long nextTimestampNs() {
        return System.nanoTime();
    }
}
