package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

/**
 * Whether the device's MediaCodec can take H.264 decoding and encoding; otherwise the engine
 * decodes and encodes with FFmpeg.
 */
public final class CodecSupport {
    private CodecSupport() {
    }

    private static boolean hasAvcCodec(boolean encoder) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MediaFormat.MIMETYPE_VIDEO_AVC.equalsIgnoreCase(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean useMediaCodecDecode(Context context) {
        return hasAvcCodec(false);
    }

    public static boolean useMediaCodecEncode(Context context) {
        return hasAvcCodec(true);
    }

    /**
     * Whether this device model is on the list of models whose hardware encoder fails; no model
     * is listed.
     */
    public static boolean isEncodeModelListed() {
        return false;
    }
}
