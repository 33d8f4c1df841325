package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.cydelor.slideplayersdk.codec.VideoInfo2;

/**
 * Reads a video's size, duration, bit rate and rotation into a VideoInfo2.
 */
public final class VideoInfoUtil {
    private VideoInfoUtil() {
    }

    public static void extract(Context context, Uri source, VideoInfo2 info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, source);
            info.width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.bitRate = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            info.rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
