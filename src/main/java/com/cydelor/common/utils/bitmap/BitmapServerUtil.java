/*
 * Rewrites image URLs by appending a suffix that asks for a smaller or re-encoded copy: resizePath
 * adds _s<level>.<format> and cropPath adds _c<width>x<height>.<type>. The size level is the
 * target width bucketed as a percentage of maxSide, and the format depends on the URL's extension
 * and the Android SDK level. GIF URLs come back unchanged, and so, for resizing, do URLs that
 * already carry a size suffix or whose format cannot be chosen.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

public class BitmapServerUtil {
    private static final String JPG = "jpg";
    private static final String PNG = "png";
    private static final String WEBP = "webp";
    private static final int CACHE_SIZE_100 = 100;
    private static final int CACHE_SIZE_75 = 75;
    private static final int CACHE_SIZE_50 = 50;
    private static final int CACHE_SIZE_25 = 25;
    private static final int CACHE_SIZE_20 = 20;
    private static final int CACHE_SIZE_10 = 10;
    /**
     * Together with formats, this lists every suffix that needsResize treats as already applied.
     */
    private static final int[] sizes = {CACHE_SIZE_10, CACHE_SIZE_20, CACHE_SIZE_25, CACHE_SIZE_50,
            CACHE_SIZE_75, CACHE_SIZE_100};
    private static final String[] formats = {JPG, PNG, WEBP};
    /**
     * Base width that pickSizeLevel divides into percentage buckets.
     */
    private static int maxSide = 720; //default 720;

    public static String resizeForScreen(String path, final Context context) {
        return resizePath(path, ThreadUtils.getScreenWidth(context));
    }

    public static String resizePath(String url, int targetWidth) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (isGif(url)) {
            return url;
        }

        String format = pickFormat(url);
        int sizeLevel = pickSizeLevel(targetWidth, maxSide);
        // At level 100, a URL that already ends in the chosen format is left as it is.
        if (!TextUtils.isEmpty(format) && isValidLevel(sizeLevel) && needsResize(url)
                && (sizeLevel != CACHE_SIZE_100 || !url.endsWith(format))) {
            LogUtil.debug("BitmapUtils" , "resize bitmap before : " + url);

            url = url + "_s" + sizeLevel + "." + format;
            LogUtil.debug("BitmapUtils" , "resize bitmap after : " + url);
        }
        return url;
    }

    private static String pickFormat(String url) {
        String format = null;
        // WebP is chosen for every URL on SDK levels above 17 and for .jpg URLs on any level.
        // Otherwise .png keeps png, and any other extension gets null, which blocks the rewrite.
        if (Build.VERSION.SDK_INT > 17 || url.endsWith(JPG)) {
            format = WEBP;
        } else if (url.endsWith(PNG)) {
            format = PNG;
        }
        return format;
    }

    private static boolean isGif(String url) {
        // This is a case-sensitive suffix test, so it matches any URL that ends in those three
        // letters.
        return url.endsWith("gif");
    }

    /**
     * With factor 720, the cut-offs are 72, 144, 180, 360, 540 and 720 pixels. A target of 400
     * gives 75, and anything above 720 keeps the default of 100.
     */
    private static int pickSizeLevel(int target, int factor) {
        int size = CACHE_SIZE_100; // default size
        if (target <= factor * CACHE_SIZE_10 / CACHE_SIZE_100) {
            size = CACHE_SIZE_10;
        } else if (target <= factor * CACHE_SIZE_20 / CACHE_SIZE_100) {
            size = CACHE_SIZE_20;
        } else if (target <= factor * CACHE_SIZE_25 / CACHE_SIZE_100) {
            size = CACHE_SIZE_25;
        } else if (target <= factor * CACHE_SIZE_50 / CACHE_SIZE_100) {
            size = CACHE_SIZE_50;
        } else if (target <= factor * CACHE_SIZE_75 / CACHE_SIZE_100) {
            size = CACHE_SIZE_75;
        } else if (target <= factor * CACHE_SIZE_100 / CACHE_SIZE_100) {
            size = CACHE_SIZE_100;
        }
        return size;
    }

    private static boolean isValidLevel(int size) {
        return (size == CACHE_SIZE_10 || size == CACHE_SIZE_20 || size == CACHE_SIZE_25
                || size == CACHE_SIZE_50 || size == CACHE_SIZE_75 || size == CACHE_SIZE_100);
    }

    /**
     * Checks all 18 size-and-format suffixes so that a URL is not suffixed twice. For example,
     * a.jpg_s75.webp returns false.
     */
    public static boolean needsResize(String url) {
        for (int i = 0; i < sizes.length; i++) {
            for (int k = 0; k < formats.length; k++) {
                if (url.endsWith("_s" + sizes[i] + "." + formats[k])) {
                    return false;
                }
            }
        }

        return isResizable(url);
    }

    /**
     * Example: a.jpg with C_200_200 and Type.JPG gives a.jpg_c200x200.jpg. An empty path, a GIF,
     * or a null scale or type returns the path unchanged.
     */
    public static String cropPath(String originPath, Scale cropScale, Type format) {
        if (!TextUtils.isEmpty(originPath) && !isGif(originPath) && cropScale != null && format != null) {
            if (isResizable(originPath)) {
                originPath += "_c" + cropScale.width + "x" + cropScale.height + "." + format.type;
            }
        }
        return originPath;
    }

    public enum Scale {
        C_100_100(100, 100),
        C_200_200(200, 200),
        C_300_300(300, 300),
        C_640_640(640, 640),
        /**
         * Thumbnail sizes are 70% of the side, truncated to an int.
         */
        C_200_200_THUMBNAIL((int) (200 * 0.7), (int) (200 * 0.7)),
        C_300_300_THUMBNAIL((int) (300 * 0.7), (int) (300 * 0.7)),
        C_640_640_THUMBNAIL((int) (640 * 0.7), (int) (640 * 0.7));

        public final int width, height;

        Scale(int width, int height) {
            this.width = width;
            this.height = height;
        }

    }

    public enum Type {
        JPG("jpg"), PNG("png"), WEBP("webp");
        /**
         * The extension written after the dot in crop suffixes.
         */
        public final String type;

        Type(String type) {
            this.type = type;
        }
    }

    // Every path is currently treated as resizable.
    private static boolean isResizable(String originPath) {
        return true;
    }
}
