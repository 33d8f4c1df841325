/*
 * Encodes H.264 video drawn into an input Surface, with output handed over asynchronously by
 * MediaCodec to EncoderCallback. The constructor builds the format, creates the codec and an
 * MPEG-4 muxer, picks constant-quality bitrate mode where allowed, then configures and starts the
 * codec and reports the outcome to the listener. The callback adds the muxer track and starts the
 * muxer on the format change, then passes each output buffer to writeOutputBuffer on the codec's
 * thread. drainEncoder only records a flag, and nextTimestampNs builds timestamps from a frame
 * counter instead of a clock.
 */
package com.cydelor.video.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.cydelor.common.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

//HW encoder, using async callback
@TargetApi(21)
public class AsyncVideoEncoder extends VideoEncoder {
    static final String TAG = "ASyncVideoEncoderCore";

    public AsyncVideoEncoder(int width, int height, int bitRate, int rate
            , File encodedFile, EncoderListener listener) throws IOException {
        this.listener = listener;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // A non-positive rate keeps the shared static rate (25 unless an earlier encoder changed
        // it); frameDuration is in microseconds, e.g. 25 fps gives 1000000 / 25 = 40000.
        VideoEncoder.frameRate = rate <= 0 ? VideoEncoder.frameRate : rate;
        frameDuration = 1000000 / VideoEncoder.frameRate;

        // Set some properties.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, VideoEncoder.frameRate);
        // One key frame per second of video.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

        codec = MediaCodec.createEncoderByType(MIME_TYPE);
        // The muxer is only created here; it is started in the callback once the output format,
        // and thus the track, is known.
        muxer = new MediaMuxer(encodedFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);

        // On API 21 to 27, CQ mode is set without a check; on API 28 and later it is set only if
        // the codec reports support, otherwise the encoder keeps its default mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                //判断是否支持CQP
                final MediaCodecInfo.CodecCapabilities capabilities
                        = codec.getCodecInfo().getCapabilitiesForType(MIME_TYPE);
                if (null != capabilities) {
                    MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
                    if (null != encoderCapabilities && encoderCapabilities.isBitrateModeSupported(MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ)) {
                        format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ);
                        LogUtil.info(TAG, "android version after 9.0 support CQ Mode");
                    } else {
                        LogUtil.info(TAG, "android version after 9.0 not support CQ Mode");
                    }
                } else {
                    LogUtil.info(TAG, "android version after 9.0 not support CQ Mode");
                }
            } catch (IllegalStateException e) {
                LogUtil.error(TAG, "getCodecInfo err:" + e.toString());
            } catch (IllegalArgumentException e) {
                LogUtil.error(TAG, "getCapabilitiesForType err:" + e.toString());
            } catch (Exception e) {
                LogUtil.error(TAG, "judge cqp err:" + e.toString());
            }

        }


        // Configure the codec as an encoder with a surface input, then start it
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface has to be created after configure and before start.
            inputSurface = codec.createInputSurface();
            codec.setCallback(new EncoderCallback(this));
            codec.start();
        } catch (Exception e) {
            // On failure the codec is stopped, released and nulled; with a listener it is told
            // false and the constructor returns early.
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
        // Stays -1 until onOutputFormatChanged adds the track.
        trackIndex = -1;

        if (listener != null) {
            listener.onConfigured(true);
        }
    }


    @Override
    public long nextTimestampNs() {
        if (baseTimestamp == -1) {
            baseTimestamp = 0;
        }
        frameIndex++;
        return (baseTimestamp + frameIndex * frameDuration) * 1000;
    }


    @Override
    public void drainEncoder(boolean isFinished) {
        draining = isFinished;
    }

    /**
     * Runs on the codec callback thread and counts every call, skipped ones included. Codec config
     * buffers are released unwritten because the muxer already got that data from the track
     * format; empty or null buffers are released unwritten too.
     */
    final void writeOutputBuffer(int index, MediaCodec.BufferInfo bufferInfo) {
        outputCount++;
        if (index == -1) {
            if (draining) {
                return;
            }
        }

        try {
            ByteBuffer outputBuffer = codec.getOutputBuffer(index);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                LogUtil.info(TAG, "muxVideo: codec config buffer");
                codec.releaseOutputBuffer(index, false);
                return;
            }
            if (bufferInfo.size != 0 && outputBuffer != null) {

                // Timestamps come from the codec's BufferInfo unchanged; this needs the muxer
                // started and trackIndex set by the format change.
                muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
            }
            codec.releaseOutputBuffer(index, false);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                LogUtil.info(TAG, "muxVideo: EOS");
            }
        } catch (Exception e) {
            // Errors are logged and swallowed so the callback thread keeps running.
            LogUtil.error(TAG, "mux err:" + e.toString());
        }
    }
}
