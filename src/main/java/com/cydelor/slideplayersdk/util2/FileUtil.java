package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.net.Uri;

/**
 * Local paths of media URIs.
 */
public final class FileUtil {
    private FileUtil() {
    }

    /**
     * A file URI or a bare path gives its path; other URIs are passed on as text, which the
     * decoders open as they are.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
