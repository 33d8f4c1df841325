/*
 * Turns a media type name into an int code by exact, case-sensitive match, e.g. "video" gives 3
 * and "Video" gives 0.
 */
package com.cydelor.slideplayersdk.util;

import android.text.TextUtils;

public class MediaTypeParser {

    public static int toMediaType(String type) {
        // 0 is returned for null, empty or any unlisted name.
        int mediaType = 0;
        if (TextUtils.isEmpty(type)) {
            return mediaType;
        }

        if (TextUtils.equals("slide", type)) {
            mediaType = 2;
        } else if (TextUtils.equals("video", type)) {
            mediaType = 3;
        } else if (TextUtils.equals("video1", type)) {
            mediaType = 4;
        } else if (TextUtils.equals("audio", type)) {
            mediaType = 5;
        } else if (TextUtils.equals("dyText", type)) {
            mediaType = 6;
        } else if (TextUtils.equals("image", type)) {
            mediaType = 7;
        }

        return mediaType;
    }
}
