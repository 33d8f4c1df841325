/*
 * Decodes bitmaps from streams, files, content URIs and byte arrays at a reduced size, then
 * rotates most results by their EXIF orientation and converts them to ARGB_8888. Each path first
 * reads only the image bounds, turns them and the requested size into an inSampleSize, and then
 * decodes once with that sample size. The stream path also scales the result down further with a
 * matrix. Every decode goes through BitmapInjector, which is passed the BitmapFactory class and
 * method names as strings. Bounds are read from the Options out fields after a bounds-only call.
 * Whenever a step replaces a bitmap, the old one is recycled, so callers must not keep earlier
 * references.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.ExifUtils;
import com.cydelor.common.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static android.graphics.Bitmap.Config.ARGB_8888;

public class BitmapDecoder {
    /**
     * 从流中解码Bitmap并缩放至目标分辨率，并转成ARGB_8888格式
     */
    public static Bitmap decodeStream(InputStream is, int destWidth, int destHeight) {
        // destWidth and destHeight become the two box limits of decodeStreamScaled, which samples
        // the image and then scales it to fit that box in either orientation.
        Bitmap bitmap = decodeStreamScaled(is, destWidth, destHeight);
        // This is checked again because scaleDown may have replaced the converted bitmap with a
        // new one. copy makes a mutable ARGB_8888 copy, and the source is recycled so only one
        // pixel buffer stays alive.
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    /**
     * 从文件中解码Bitmap并缩放至目标分辨率，并转成ARGB_8888格式。同时根据EXIF信息调整角度
     */
    public static Bitmap decodeFileRotated(String file, int destWidth, int destHeight) {
        // Sampling bounds only the pixel count, so one side can still exceed its target.
        Bitmap bitmap = decodeFileSampled(file, destWidth, destHeight);
        if (bitmap != null) {
            // The decoded bitmap carries no EXIF data, so the orientation is read from the file
            // itself. rotate recycles the unrotated bitmap when it produces a new one.
            int rotate = ExifUtils.getRotation(file);
            bitmap = rotate(bitmap, rotate);
        }
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    public static Bitmap decodeUri(Uri uri, Context context, int destWidth, int destHeight) {
        // A null URI returns null before the content resolver is touched.
        if (uri == null) {
            return null;
        }
        // 1 uri解码成bitmap
        Bitmap bitmap = decodeUriSampled(uri, context, destWidth, destHeight);
        // 2 计算旋转角度
        if (bitmap != null) {
            int rotate = ExifUtils.getRotation(uri, context);
            bitmap = rotate(bitmap, rotate);
        }
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    /**
     * 自动缩放后解码Bitmap
     *
     * @param destWidth  目标宽
     * @param destHeight 目标高
     */
    private static Bitmap decodeUriSampled(Uri uri, Context context, int destWidth, int destHeight) {
        // The content is opened twice: once in readBoundsUri for the size and once here for the
        // pixels. A fresh stream is needed because the bounds-only decode has already read from
        // the first one.
        Bitmap bitmap = null;
        InputStream input = null;
        try {
            // 先获取Bitmap边界大小，便于确定缩放比例
            Rect rect = readBoundsUri(uri, context);
            // If the bounds could not be read, the rect stays empty and the area is 0, so
            // calcSampleSize returns 1 and the full image is decoded.
            int sampleSize = calcSampleSize(rect.width() * rect.height(), destWidth * destHeight);
            Options options = new Options();
            options.inSampleSize = sampleSize;
            options.inPreferredConfig = ARGB_8888;
            input = context.getContentResolver().openInputStream(uri);
            bitmap = BitmapInjector.decodeStream(input, null, options,
                    "android.graphics.BitmapFactory", "decodeStream");
        } catch (FileNotFoundException e) {
            LogUtil.error("BitmapUtils", "FileNotFoundException: " + uri);
        } catch (OutOfMemoryError e) {
            LogUtil.error("BitmapUtils", "OutOfMemoryError: " + uri);
        } finally {
            // The stream is closed on every path. A failing close is ignored because the result is
            // already decided.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    /**
     * bytes must be non-null, since readBoundsBytes and the decode both read bytes.length.
     */
    public static Bitmap decodeBytes(byte[] bytes, int destWidth, int destHeight) {
        Bitmap bitmap = decodeBytesSampled(bytes, destWidth, destHeight);
        if (bitmap != null) {
            int rotate = ExifUtils.getRotation(bytes);
            bitmap = rotate(bitmap, rotate);
        }
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    /**
     * Unlike the other public decoders, this one prefers the EXIF thumbnail embedded in the file
     * when there is one. It uses the side-and-pixel rule of computeSampleSize and returns RGB_565
     * bitmaps without converting them to ARGB_8888.
     */
    public static Bitmap decodeFileOriented(String path, int minSideLength,
                                            int maxNumOfPixels, boolean keepAspectRatio) {
        if (path == null) {
            return null;
        }

        Bitmap bmp = null;
        byte[] bytes = null;

        ExifInterface exif = null;
        try {
            // If the EXIF header cannot be read, the exception is printed and exif stays null,
            // which sends decoding to the full file below.
            exif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (exif != null) {
            // getThumbnail gives the embedded thumbnail bytes, or null when the file has none.
            bytes = exif.getThumbnail();
        }

        if (bytes == null) {
            bmp = decodeFileScaled(path, minSideLength, maxNumOfPixels,
                    keepAspectRatio);
        } else {
            bmp = decodeBytesScaled(bytes, minSideLength, maxNumOfPixels,
                    keepAspectRatio);
        }

        // The rotation comes from the file's EXIF data even when the thumbnail was the image
        // decoded.
        int rotate = ExifUtils.getRotation(exif);
        bmp = rotate(bmp, rotate);

        return bmp;
    }

    /**
     * Example: a 4000x1000 file with a 1000x1000 target has 4,000,000 pixels. calcSampleSize
     * returns 2, which gives 2000x500, so the width stays above its target because only the pixel
     * count is bounded.
     */
    public static Bitmap decodeFileSampled(String path, int destWidth, int destHeight) {
        // 先获取Bitmap边界大小，便于确定缩放比例
        Rect rect = readBoundsFile(path);
        int sampleSize = calcSampleSize(rect.width() * rect.height(), destWidth * destHeight);
        Options options = new Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = ARGB_8888;
        Bitmap bitmap = BitmapInjector.decodeFile(path, options,
                "android.graphics.BitmapFactory", "decodeFile");
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    private static Bitmap decodeBytesSampled(byte[] bytes, int destWidth, int destHeight) {
        // 先获取Bitmap边界大小，便于确定缩放比例
        Rect rect = readBoundsBytes(bytes);
        int sampleSize = calcSampleSize(rect.width() * rect.height(), destWidth * destHeight);
        Options options = new Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = ARGB_8888;
        Bitmap bitmap = BitmapInjector.decodeByteArray(bytes, 0, bytes.length, options,
                "android.graphics.BitmapFactory", "decodeByteArray");
        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }
        return bitmap;
    }

    /**
     * Here minSideLength and maxNumOfPixels act as a box width and a box height, and both must be
     * nonzero or the integer divisions below throw ArithmeticException.
     */
    private static Bitmap decodeStreamScaled(InputStream is, int minSideLength,
                                             int maxNumOfPixels) {
        // 先获取Bitmap边界大小，便于确定缩放比例
        // The stream is read once into memory so that the bounds pass and the decode both see it.
        byte[] bytes = readFully(is);
        // A null stream or a read error ends here with null.
        if (bytes == null) {
            return null;
        }
        Rect rect = readBoundsBytes(bytes);
        int width = rect.width();
        int height = rect.height();
        // The first ratio fits the box as given and the second fits it turned by 90 degrees; the
        // smaller one is kept. Example: 4000x3000 into 1000x800 gives max(4,3)=4 and max(5,3)=5,
        // so the sample size is 4.
        int initialSize = Math.max(width / minSideLength, height / maxNumOfPixels);
        initialSize = Math.min(initialSize, Math.max(width / maxNumOfPixels, height / minSideLength));
        Options options = new Options();
        // Integer division yields 0 for images smaller than the box, and the sample size is then
        // raised to 1.
        options.inSampleSize = Math.max(initialSize, 1);
        options.inPreferredConfig = ARGB_8888;
        Bitmap bitmap = BitmapInjector.decodeByteArray(bytes, 0, bytes.length, options,
               "android.graphics.BitmapFactory", "decodeByteArray");

        if (bitmap != null && bitmap.getConfig() != ARGB_8888) {
            Bitmap tmpBm = bitmap.copy(ARGB_8888, true);
            bitmap.recycle();
            bitmap = tmpBm;
        }

        // Sampling only reduces by whole factors, so scaleDown finishes the reduction with a
        // matrix.
        return scaleDown(bitmap, minSideLength, maxNumOfPixels);
    }

    /**
     * This makes two passes over the file. A bounds-only call fills outWidth and outHeight for
     * computeSampleSize, then inJustDecodeBounds is cleared so the second call returns pixels.
     */
    private static Bitmap decodeFileScaled(String path, int minSideLength,
                                           int maxNumOfPixels, boolean keepAspectRatio) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapInjector.decodeFile(path, options,
                "android.graphics.BitmapFactory", "decodeFile");
        computeSampleSize(options, minSideLength, maxNumOfPixels, keepAspectRatio);
        options.inJustDecodeBounds = false;
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha. The result is returned in
        // this format without conversion.
        options.inPreferredConfig = Config.RGB_565;
        // 获取返回的Bitmap
        return BitmapInjector.decodeFile(path, options,
                "android.graphics.BitmapFactory", "decodeFile");
    }

    private static Bitmap decodeBytesScaled(byte[] bytes, int minSideLength,
                                            int maxNumOfPixels, boolean keepAspectRatio) {
        Options options = new Options();

        options.inJustDecodeBounds = true;
        BitmapInjector.decodeByteArray(bytes, 0, bytes.length, options,
               "android.graphics.BitmapFactory", "decodeByteArray");

        computeSampleSize(options, minSideLength, maxNumOfPixels, keepAspectRatio);

        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Config.RGB_565;
        return BitmapInjector.decodeByteArray(bytes, 0,
                bytes.length, options, "android.graphics.BitmapFactory", "decodeByteArray");
    }

    /**
     * filter=true smooths the scaled pixels. The source bitmap is left for the caller to recycle.
     */
    private static Bitmap transform(Bitmap bitmap, Matrix matrix) {
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Returns the smallest integer s for which srcNumOfPixels / s / s is at most minNumOfPixels,
     * or 1 if the source already fits. Example: 12,000,000 source pixels against 1,000,000 gives
     * 3,000,000 at s=2, 1,333,333 at s=3 and 750,000 at s=4, so 4 is returned.
     */
    private static int calcSampleSize(int srcNumOfPixels, int minNumOfPixels) {
        int initialSize = 1;
        int sampledPixels = srcNumOfPixels;
        while (sampledPixels > minNumOfPixels) {
            initialSize = initialSize + 1;
            sampledPixels = srcNumOfPixels / initialSize / initialSize;
        }
        return initialSize;
    }

    /**
     * r1 compares the long image side with the larger limit, and r2 compares the short side with
     * the smaller limit. If either already fits, no sampling is done. Otherwise decodeLargerSide
     * (callers pass keepAspectRatio) picks the larger ratio when true and the smaller when false.
     * Example: 4000x3000 with limits 1000 and 2000 gives r1=2.0 and r2=3.0, so true yields 3 and
     * false yields 2.
     */
    private static void computeSampleSize(Options options,
                                          int minSideLength, int maxNumOfPixels, boolean decodeLargerSide) {
        int w = options.outWidth;
        int h = options.outHeight;
        float r1 = (float) Math.max(w, h) / Math.max(minSideLength, maxNumOfPixels);
        float r2 = (float) Math.min(w, h) / Math.min(minSideLength, maxNumOfPixels);
        if (r1 <= 1 || r2 <= 1) {
            options.inSampleSize = 1;
        } else {
            if (decodeLargerSide) {
                options.inSampleSize = r1 > r2 ? Math.round(r1) : Math.round(r2);
            } else {
                options.inSampleSize = r1 < r2 ? Math.round(r1) : Math.round(r2);
            }
        }
    }

    /**
     * maxSideLength and skip are a box width and height. r1 and r2 fit the bitmap into the box as
     * given, r3 and r4 fit it into the box turned 90 degrees, and the larger of the two fits is
     * used. Example: 1000x750 into 1000x800 gives min(1.0,1.07)=1.0 and min(1.33,0.8)=0.8, so r5
     * is 1.0 and the bitmap is unchanged.
     */
    private static Bitmap scaleDown(Bitmap origin, int maxSideLength, int skip) {
        if (origin != null) {
            float r1 = (float) maxSideLength / (float) origin.getWidth();
            float r2 = (float) skip / (float) origin.getHeight();
            float r3 = (float) maxSideLength / (float) origin.getHeight();
            float r4 = (float) skip / (float) origin.getWidth();
            float r5 = Math.max(Math.min(r1, r2), Math.min(r3, r4));
            // The bitmap is only ever shrunk; a factor of 1 or more leaves it as it is.
            if (r5 < 1f) {
                Matrix matrix = new Matrix();
                matrix.setScale(r5, r5);
                Bitmap bitmap = transform(origin, matrix);
                // The source is recycled once the scaled copy exists, so the returned bitmap is
                // the only live one.
                origin.recycle();
                origin = bitmap;
            }
        }
        return origin;
    }

    /**
     * A missing URI is printed and leaves the rect at 0x0, which callers turn into a sample size
     * of 1.
     */
    private static Rect readBoundsUri(Uri uri, Context context) {
        Rect rect = new Rect();
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            Options options = new Options();
            options.inJustDecodeBounds = true;
            BitmapInjector.decodeStream(input, null, options,
                    "android.graphics.BitmapFactory", "decodeStream");
            rect.right = options.outWidth;
            rect.bottom = options.outHeight;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return rect;
    }

    /**
     * The stream is not closed here; the caller keeps ownership of it. An IOException discards
     * everything read so far and returns null.
     */
    private static byte[] readFully(InputStream is) {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /**
     * The bounds-only decode reads from the stream, so the same stream cannot be decoded again
     * afterwards without being reset.
     */
    private static Rect readBoundsStream(InputStream inputStream) {
        Rect rect = new Rect();
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapInjector.decodeStream(inputStream, null, options,
                "android.graphics.BitmapFactory", "decodeStream");
        rect.right = options.outWidth;
        rect.bottom = options.outHeight;
        return rect;
    }

    /**
     * left and top stay 0, so width() and height() equal the decoded outWidth and outHeight.
     */
    public static Rect readBoundsBytes(byte[] bytes) {
        Rect rect = new Rect();
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapInjector.decodeByteArray(bytes, 0, bytes.length, options,
                "android.graphics.BitmapFactory", "decodeByteArray");
        rect.right = options.outWidth;
        rect.bottom = options.outHeight;
        return rect;
    }

    public static Rect readBoundsFile(String file) {
        Rect rect = new Rect();
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapInjector.decodeFile(file, options,
                "android.graphics.BitmapFactory", "decodeFile");
        rect.right = options.outWidth;
        rect.bottom = options.outHeight;
        return rect;
    }

    /**
     * Compresses at quality 100 into memory. Any exception, including one from a null bmp, is
     * printed and null is returned.
     */
    public static byte[] toBytes(Bitmap bmp, CompressFormat format) {
        byte[] content = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(format, 100, out);
            content = out.toByteArray();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Rotates about the bitmap's centre. createBitmap sizes the result to the rotated bounds, so
     * 90 or 270 degrees swap width and height.
     */
    public static Bitmap rotate(Bitmap b, final int degrees) {
        if (degrees == 0 || b == null) {
            return b;
        }
        Matrix m = new Matrix();
        m.setRotate(degrees, (float) b.getWidth() / 2, (float) b.getHeight() / 2);
        try {
            Bitmap b1 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            // createBitmap can hand back the same instance, and that one must not be recycled.
            if (b != b1) {
                b.recycle();
                b = b1;
            }
        } catch (OutOfMemoryError ex) {
            // keep the unrotated bitmap
        }
        return b;
    }
}
