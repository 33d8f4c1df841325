package com.cydelor.bzmedia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Bitmap loading for the bzmedia widgets.
 */
public final class BZBitmapUtil {
    private BZBitmapUtil() {
    }

    /**
     * Decodes the image file at path, subsampled by powers of two so that neither side is more
     * than twice the screen's longer side. Returns null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int limit = Math.max(metrics.widthPixels, metrics.heightPixels) * 2;
        int sampleSize = 1;
        while (limit > 0 && Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > limit) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
