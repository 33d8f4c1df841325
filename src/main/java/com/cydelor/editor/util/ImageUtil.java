/*
 * Crops, saves and looks up bitmaps for the editor. cropBitmap encodes the bitmap to JPEG bytes,
 * passes them to the native library with the rectangle cut to ints, and decodes the bytes it
 * returns. saveBitmap writes into a 5 MB disk cache under the app cache directory's ufoto folder,
 * keyed by a timestamp and a suffix. getCachedFile builds a path in that same folder from a key,
 * with a cache_ prefix. The static block has to load the library before native_crop can run.
 */
package com.cydelor.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.common.utils.bitmap.BitmapDiskCache;

import java.io.File;
import java.net.URLEncoder;

public class ImageUtil {
    static {
        // Runs once when the class is initialized, so native_crop is linked before any method can
        // call it; without it the native call would throw UnsatisfiedLinkError.
        System.loadLibrary("tsutilseditor");
    }

    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        Bitmap bmp = null;
        try {
            byte[] image = BitmapDecoder.toBytes(bitmap, Bitmap.CompressFormat.JPEG);
            if (image == null) return null;
            // The int casts drop the fractional part, so left 10.7 becomes 10. Right and bottom
            // are passed as corner coordinates, not as width and height.
            byte[] result = native_crop(image, (int) rect.left, (int) rect.top, (int) rect.right,
                    (int) rect.bottom);
            if (result == null) return null;
            bmp = BitmapInjector.decodeByteArray(result, 0, result.length, "android.graphics.BitmapFactory", "decodeByteArray");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if encoding fails, if the native crop returns nothing, or if any exception is
        // caught above.
        return bmp;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String suffix, int quality) {
        if (context == null || bitmap == null || bitmap.isRecycled()) return null;
        BitmapDiskCache bitmapDiskCache = BitmapDiskCache.create(context,
                new File(context.getCacheDir().getAbsolutePath() + "/ufoto/"), 5 * 1024 * 1024);
        if (bitmapDiskCache == null) return null;
        // A millisecond timestamp plus the suffix, such as 12345.png. Two saves in the same
        // millisecond with the same suffix get the same key.
        String key = System.currentTimeMillis() + "." + suffix;
        Bitmap.CompressFormat format;
        if ("jpg".equals(suffix)) {
            format = Bitmap.CompressFormat.JPEG;
        } else if ("png".equals(suffix)) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            format = Bitmap.CompressFormat.WEBP;
            // Any other suffix, including null, is saved as WEBP and the key is rebuilt to end in
            // .webp. The returned key may therefore not carry the suffix that was passed in.
            key = System.currentTimeMillis() + ".webp";
        }
        bitmapDiskCache.setCompression(format, quality);
        bitmapDiskCache.put(key, bitmap);
        return key;
    }

    public static File getCachedFile(Context context, String key) {
        // Drops every asterisk, then URL-encodes the rest; the key "a*b c" becomes cache_ab+c.
        // Gives null when no such file exists.
        File file = new File(context.getCacheDir().getAbsolutePath() + "/ufoto/"
                + File.separator + "cache_" + URLEncoder.encode(key.replace("*", "")));
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public static native byte[] native_crop(byte[] image, int x1, int y1, int x2, int y2);
}
