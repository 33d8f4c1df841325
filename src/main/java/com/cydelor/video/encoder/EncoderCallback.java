/*
 * Routes MediaCodec's asynchronous events to an AsyncVideoEncoder through its package-visible
 * fields. Output buffers go to writeOutputBuffer, the output format adds the muxer track and
 * starts the muxer, and codec errors go to the listener. Input-buffer events are ignored because
 * frames arrive through the input Surface.
 */
package com.cydelor.video.encoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.cydelor.common.utils.LogUtil;

class EncoderCallback extends MediaCodec.Callback {
    final AsyncVideoEncoder encoder;

    EncoderCallback(AsyncVideoEncoder asyncEncoder) {
        this.encoder = asyncEncoder;
    }

    @Override
    public void onError(MediaCodec mc, MediaCodec.CodecException e) {
        LogUtil.error(AsyncVideoEncoder.TAG, "video encoder error() ");
        if (encoder.listener != null) {
            // CodecException.getErrorCode exists only from API 23, so older devices report -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                encoder.listener.onError(e.getErrorCode(), e.getMessage());
            } else {
                encoder.listener.onError(-1, e.getMessage());
            }
        }

    }

    @Override
    public void onOutputBufferAvailable(MediaCodec mc, int index, MediaCodec.BufferInfo bufferInfo) {
        LogUtil.info(AsyncVideoEncoder.TAG, "video encoder: onOutputBufferAvailable()");
        encoder.writeOutputBuffer(index, bufferInfo);
    }

    @Override
    public void onOutputFormatChanged(MediaCodec mc, MediaFormat format) {
        LogUtil.info(AsyncVideoEncoder.TAG, "video encoder: onOutputFormatChanged()");
        // The muxer accepts tracks only before start, so addTrack must come first and the returned
        // index is what writeOutputBuffer passes to writeSampleData.
        MediaFormat newFormat = mc.getOutputFormat();
        if (encoder.muxer != null) {
            encoder.trackIndex = encoder.muxer.addTrack(newFormat);
            encoder.muxer.start();
        }
    }

    @Override
    public void onInputBufferAvailable(MediaCodec mc, int index) {
    }


}
