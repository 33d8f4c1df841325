/*
 * Rewrites an image path to a sized variant chosen from screen dpi and OS level. resizeImagePath
 * picks the format with getImageFormat and a percentage from one of two dpi tables. It then
 * appends "_s<scale>.<format>", but only to resource-host paths that do not already carry such a
 * suffix.
 */
package com.cydelor.storyart.media;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

public class ImageResizeUtil {

    private static final int[] SIZES = {10, 20, 25, 50, 75, 100};//图片尺寸
    private static final String[] FORMATS = {"jpg", "png", "webp"};//图片格式

    /**
     * 根据当前的屏幕参数，确定图片的像素（正常的百分比）
     * android 4.3 以前，只有jpg 格式才转为webp 格式，png 保持png
     * .gif 除外
     *
     * @param isMv
     * @param path
     * @param displayDpi
     * @return
     */
    public static String resizeImagePath(boolean isMv, String path, int displayDpi) {

        if (TextUtils.isEmpty(path)) {
            return null;
        }

        // Any path ending in "gif" is returned as is, before a format or scale is chosen.
        if (path.endsWith("gif")) {
            return path;
        }

        String format = getImageFormat(path);
        int scale;
        // MV images use the larger table: for dpi 480, pickScaleForDpi gives 75 while
        // pickDefaultScale gives 50.
        if (isMv) {
            scale = pickScaleForDpi(displayDpi);
        } else {
            scale = pickDefaultScale(displayDpi);
        }
        if (TextUtils.isEmpty(format) || !isValidSize(scale) || !isResizeNeeded(path)) {
            return path;
        }
        // At scale 100, a path already ending in the target format is kept. Otherwise "a.jpg" with
        // webp at 75 becomes "a.jpg_s75.webp", and the original extension stays in place.
        if (scale == 100 && path.endsWith(format)) {
            return path;
        } else {
            Log.d("ImageResize", "resize bitmap before : " + path);
            path = path + "_s" + scale + "." + format;
            Log.d("ImageResize", "resize bitmap after : " + path);
            return path;
        }
    }

    /**
     * 当前是否为资源服务器 url
     *
     * @param path
     * @return
     */
    private static boolean isResourceHostUrl(String path) {
        return (path.contains("cdn.example"));
    }

    /**
     * 获取图片路径应使用的后缀
     *
     * @param path
     * @return
     */
    private static String getImageFormat(String path) {

        String format = null;

        // Above API 17 every image maps to webp. At 17 or lower, png stays png, jpg becomes webp,
        // and anything else gives null, which makes resizeImagePath return the path unchanged.
        if (Build.VERSION.SDK_INT > 17) {
            format = "webp";     // webp
        } else {
            if (path.endsWith("png")) {
                format = "png";
            }
            if (path.endsWith("jpg")) {
                format = "webp";
            }
        }
        return format;
    }

    /**
     * 是否需要对图片尺寸调整
     *
     * @param path
     */
    public static boolean isResizeNeeded(String path) {

        // A path already ending in any of the 18 size and format combinations, such as
        // "_s50.webp", is not resized again.
        for (int i = 0; i < SIZES.length; i++) {
            for (int j = 0; j < FORMATS.length; j++) {
                String end = "_s" + SIZES[i] + "." + FORMATS[j];
                if (path.endsWith(end)) {
                    return false;
                }
            }

        }
        // Otherwise only paths on the resource host get a resized variant.
        return (isResourceHostUrl(path));
    }

    /**
     * 判断某个尺寸是否有效
     *
     * @param size
     * @return
     */
    private static boolean isValidSize(int size) {
        return size == 10 || size == 20 || size == 25 || size == 50 || size == 75 || size == 100;
    }

    /**
     * 根据图片像素以及像素值算出当前显示的像素信息
     *
     * @param dpi
     * @return
     */
    private static int pickDefaultScale(int dpi) {

        // Smaller than pickScaleForDpi in most bands: up to 180 dpi gives 10, up to 360 gives 20,
        // up to 720 gives 50, and above that 75.
        int scale = 50;
        if (dpi <= 72) {
            scale = 10;
        } else if (dpi <= 144) {
            scale = 10;
        } else if (dpi <= 180) {
            scale = 10;
        } else if (dpi <= 360) {
            scale = 20;
        } else if (dpi <= 540) {
            scale = 50;
        } else if (dpi <= 720) {
            scale = 50;
        } else {
            scale = 75;
        }
        return scale;
    }

    /**
     * 转换DPI
     *
     * @param dpi
     * @return
     */
    private static int pickScaleForDpi(int dpi) {

        int scale = 100;
        if (dpi <= 72) {
            scale = 10;
        } else if (dpi <= 144) {
            scale = 20;
        } else if (dpi <= 180) {
            scale = 25;
        } else if (dpi <= 360) {
            scale = 50;
        } else if (dpi <= 540) {
            scale = 75;
        } else {
            scale = 100;
        }
        return scale;
    }
}
