package com.cydelor.common.utils;

import android.content.Context;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * EXIF方向读取
 * Every getRotation returns the clockwise degrees the image must be turned to stand upright: 0,
 * 90, 180 or 270. Missing or unreadable EXIF data, and mirrored orientations, give 0.
 */
public class ExifUtils {

    public static int getRotation(String file) {
        if (file == null) {
            return 0;
        }
        try {
            return toDegrees(new ExifInterface(file).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotation(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        return getRotation(new ByteArrayInputStream(bytes));
    }

    public static int getRotation(Uri uri, Context context) {
        if (uri == null || context == null) {
            return 0;
        }
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            return input == null ? 0 : getRotation(input);
        } catch (IOException | SecurityException e) {
            return 0;
        } finally {
            FileUtil.closeSilently(input);
        }
    }

    /**
     * Reads the orientation from an already opened platform ExifInterface; null gives 0.
     */
    public static int getRotation(android.media.ExifInterface exif) {
        if (exif == null) {
            return 0;
        }
        return toDegrees(exif.getAttributeInt(
                android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL));
    }

    private static int getRotation(InputStream input) {
        try {
            return toDegrees(new ExifInterface(input).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            return 0;
        }
    }

    /** The orientation values are the same in the platform and the androidx class. */
    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
