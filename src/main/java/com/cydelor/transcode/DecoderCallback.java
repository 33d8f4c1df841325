/*
 * Feeds compressed video samples from the transcoder's extractor into the decoder, then draws each
 * decoded frame into the encoder's input surface with a presentation time and reports progress.
 * All state lives on the shared AsyncMediaTranscoder. This class reads the extractor, surfaces,
 * listener and the trim window startTimeUs/endTimeUs. It writes audioTrackAdded, endLimitUs and
 * waitingForOutput, and builds audioRemuxer and processingChain lazily. Input handling marks the
 * end of input, and output handling stops the decoder once a frame passes endTimeUs.
 */
package com.cydelor.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.opengl.GLES20;

import com.cydelor.gl.egl.AudioRemuxer;
import com.cydelor.gl.egl.ProcessingChain;
import com.cydelor.common.utils.LogUtil;

import java.nio.ByteBuffer;

class DecoderCallback extends MediaCodec.Callback {

    private static final String TAG = "ASyncMediaCodecTransCoder";

    /**
     * Shared transcoder whose fields both callbacks read and change; apart from listener,
     * audioRemuxer, processingChain and decoder, they are used here without null checks.
     */
    final AsyncMediaTranscoder transcoder;

    DecoderCallback(AsyncMediaTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        LogUtil.debug(TAG, "decode onInputBufferAvailable" + Thread.currentThread().getName());
        try {
            // Fetched once per callback; each loop pass overwrites it through readSampleData,
            // which returns a negative size when no sample is left.
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            // keep reading until a sample has been queued or the input has ended
            while (!transcoder.audioTrackAdded) {
                int size = 0;
                long presentationTime;
                try {
                    size = transcoder.videoExtractor.readSampleData(inputBuffer, 0);
                    presentationTime = transcoder.videoExtractor.getSampleTime();
                    if (size >= 0) {
                        // A negative size means there was no sample, so nothing is queued for this
                        // read.
                        codec.queueInputBuffer(index, 0, size, presentationTime, transcoder.videoExtractor.getSampleFlags());
                    }
                    LogUtil.debug(TAG, "decode presentationTime:" + presentationTime + " size:" + size);
                    // advance() returning false marks the end of extractor input; the flag ends
                    // the while loop, and the last sample time is kept in endLimitUs.
                    transcoder.audioTrackAdded = !transcoder.videoExtractor.advance();
                    if (transcoder.audioTrackAdded) {
                        transcoder.endLimitUs = presentationTime;
                        transcoder.waitingForOutput = true;
                        LogUtil.debug(TAG, "video extractor: EOS");
                        // If the last read also failed, the buffer is still unqueued, so it goes
                        // back empty with the end-of-stream flag; when that read succeeded, the
                        // buffer already carries the sample and no end-of-stream flag is queued
                        // here.
                        if (size < 0) {
                            codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error(TAG, "decode onInputBufferAvailable err:" + e.toString());
                }
                // One buffer is queued per callback, so the loop stops after the first successful
                // read; a failed read is retried unless end of input was just flagged.
                if (size >= 0) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "decode onInputBufferAvailable err" + e.toString());
        }

    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        LogUtil.debug(TAG, "decode onOutputBufferAvailable" + info.presentationTimeUs);
        // Codec-config buffers hold no picture, so they are returned without rendering.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            LogUtil.debug(TAG, "video decoder: codec config buffer");
            try {
                codec.releaseOutputBuffer(index, false);
            } catch (Exception e) {
                LogUtil.error(TAG, "decode releaseOutputBuffer err:" + e.toString());
            }
            return;
        }
        try {
            // Releasing with render true sends the frame to the decoder's output surface; an empty
            // buffer, such as a bare end-of-stream marker, is dropped without drawing.
            boolean render = info.size != 0;
            codec.releaseOutputBuffer(index, render);

            if (render) {
                transcoder.inputSurface.makeCurrent();
                boolean erro = false;
                try {
                    // If no new image arrives, the frame is skipped: nothing is drawn, timed or
                    // swapped.
                    transcoder.decoderSurface.awaitNewImage();
                } catch (Exception e) {
                    erro = true;
                    LogUtil.error(TAG, "awaitNewImage" + e.getMessage());
                }
                if (!erro) {
                    // With a listener, the frame is drawn at target size into the audioRemuxer,
                    // processFrame returns a texture id, and the ProcessingChain, built once with
                    // rotationDegrees and cropRect, draws that texture; without a listener the
                    // decoded image is drawn directly.
                    if(transcoder.listener != null) {
                        if(transcoder.audioRemuxer == null) {
                            transcoder.audioRemuxer = new AudioRemuxer(transcoder.targetWidth, transcoder.targetHeight);
                        }
                        GLES20.glViewport(0, 0, transcoder.targetWidth, transcoder.targetHeight);
                        transcoder.audioRemuxer.makeCurrent();
                        transcoder.decoderSurface.drawImage(false);
                        transcoder.audioRemuxer.release();
                        int texId = transcoder.listener.processFrame(transcoder.audioRemuxer.getTextureId(), transcoder.targetWidth, transcoder.targetHeight);
                        if (transcoder.processingChain == null) {
                            transcoder.processingChain = new ProcessingChain(transcoder.rotationDegrees, false, false);
                            transcoder.processingChain.setCropRect(transcoder.cropRect);
                        }
                        transcoder.processingChain.drawTexture(texId);
                    } else {
                        transcoder.decoderSurface.drawImage(false);
                    }
                    // EGL takes nanoseconds, so the microsecond timestamp is multiplied by 1000;
                    // 40,000 us becomes 40,000,000 ns.
                    transcoder.inputSurface.setPresentationTime(info.presentationTimeUs * 1000);
                    if (transcoder.listener != null) {
                        // Progress defaults to position over duration; with a trim window it is
                        // the position within the window, so start 2,000,000, end 12,000,000 and
                        // frame 7,000,000 give 0.5, and frames before start give 0.
                        float progress = ((float) info.presentationTimeUs) / transcoder.durationUs;
                        if(transcoder.endTimeUs > transcoder.startTimeUs && transcoder.endTimeUs > 0) {
                            progress = ((float)(info.presentationTimeUs - transcoder.startTimeUs)) / (transcoder.endTimeUs - transcoder.startTimeUs);
                            if(info.presentationTimeUs < transcoder.startTimeUs) {
                                progress = 0.0f;
                            }
                        }
                        // scale video progress when an audio track is transcoded as well
                        if(transcoder.audioTrackIndex >= 0) {
                            // With startProgress 0.8, a window progress of 0.5 is reported as 0.4.
                            progress *= transcoder.startProgress;
                        }
                        // Clamped because frames past endTimeUs or durationUs can yield values
                        // above 1.
                        if(progress > 1.0) {
                            progress = 1.0f;
                        }
                        transcoder.listener.onProgress(progress);
                    }
                    transcoder.inputSurface.release();
                    transcoder.inputSurface.swapBuffers();
                }

            }

            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                LogUtil.error(TAG, "decoder stream end");
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "onOutPutBufferAvailable err:" + e.toString());
        }

        // Once a frame lies past the trim end, the decoder is stopped so no more samples are
        // decoded; this check runs even when drawing above threw.
        if (transcoder.endTimeUs > transcoder.startTimeUs && transcoder.endTimeUs > 0 && info.presentationTimeUs > transcoder.endTimeUs) {
            try {
                if (transcoder.decoder != null) {
                    transcoder.decoder.stop();
                }
            } catch (Exception e) {
                LogUtil.error(TAG, "stop decode callback err" + e.toString());
            }
        }
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        // Errors are only logged; the transcoder is not told and the codec is left as it is.
        LogUtil.error(TAG, "video decoder error() ");
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {

    }
}
