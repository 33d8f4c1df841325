/*
 * Drains the video encoder for the shared transcoder. On an output format change, while no video
 * track exists yet, it adds a video track to the muxer and starts the muxer. Every encoded output
 * buffer is then handed to transcoder.muxVideo, and input buffer callbacks are only logged.
 */
package com.cydelor.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.cydelor.common.utils.LogUtil;

class EncoderCallback extends MediaCodec.Callback {

    private static final String TAG = "ASyncMediaCodecTransCoder";

    final AsyncMediaTranscoder transcoder;

    EncoderCallback(AsyncMediaTranscoder transcoder) {
        this.transcoder = transcoder;
    }

    @Override
    public void onInputBufferAvailable(MediaCodec codec, int index) {
        LogUtil.debug(TAG, "encode onInputBufferAvailable");
    }

    @Override
    public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
        LogUtil.debug(TAG, "video encoder: onOutputBufferAvailable()" + Thread.currentThread().getName());
        // Writing the buffer to the muxer, releasing it and handling its flags are all left to
        // muxVideo.
        transcoder.muxVideo(index, info);
    }

    @Override
    public void onError(MediaCodec codec, MediaCodec.CodecException e) {
        LogUtil.error(TAG, "video encoder error() ");
    }

    @Override
    public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
        LogUtil.debug(TAG, "video encoder: onOutputFormatChanged()");
        MediaFormat newFormat = transcoder.encoder.getOutputFormat();
        // The -1 guard adds the track and starts the muxer only once, so a later format change
        // keeps the first track; MediaMuxer accepts no new tracks after start.
        if(transcoder.videoTrackIndex == -1) {
            transcoder.videoTrackIndex = transcoder.muxer.addTrack(newFormat);
            transcoder.muxer.start();
        }
    }
}
