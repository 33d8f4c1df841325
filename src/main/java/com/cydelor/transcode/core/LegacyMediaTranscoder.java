package com.cydelor.transcode.core;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.cydelor.video.listener.TranscodeListener;
import com.cydelor.video.params.VideoParams;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Transcoder for systems without the surface pipeline of AsyncMediaTranscoder. It can't scale,
 * crop, flip or mirror: it copies the tracks of the source into an MP4 when the source video is
 * already of the target size and nothing else is asked, and otherwise reports an error, so that
 * the caller falls back to another way.
 */
public class LegacyMediaTranscoder {
    private static final int BUFFER_SIZE = 1024 * 1024;

    public LegacyMediaTranscoder() {
    }

    /**
     * @param params name is the source path, path the output path
     * @return true when the output was written
     */
    public boolean transcode(VideoParams params, TranscodeListener listener) {
        if (params == null || params.name == null || params.path == null) {
            listener.onError("invalid transcode params");
            return false;
        }
        File source = new File(params.name);
        if (!source.exists()) {
            listener.onError("file not exist");
            return false;
        }
        if (params.cropRect != null || params.flipped || params.mirrored) {
            listener.onError("legacy transcoder can't crop, flip or mirror");
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(params.name);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            long durationUs = 0;
            muxer = new MediaMuxer(params.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    int width = format.getInteger(MediaFormat.KEY_WIDTH);
                    int height = format.getInteger(MediaFormat.KEY_HEIGHT);
                    if (width != params.width || height != params.height) {
                        listener.onError("legacy transcoder can't scale " + width + "x" + height
                                + " to " + params.width + "x" + params.height);
                        return false;
                    }
                }
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
            }
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = extractor.getSampleTime();
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(muxerTracks[extractor.getSampleTrackIndex()], buffer, info);
                if (durationUs > 0) {
                    listener.onProgress(Math.min(1f, info.presentationTimeUs / (float) durationUs));
                }
                extractor.advance();
            }
            muxer.stop();
            listener.onSuccess();
            return true;
        } catch (Exception e) {
            listener.onError("transcode exception:" + e);
            return false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                    // already failed above
                }
            }
        }
    }
}
