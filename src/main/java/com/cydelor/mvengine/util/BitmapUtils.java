/*
 * Decodes, downsamples, scales, rotates, saves and frees Android bitmaps, with every BitmapFactory
 * decode routed through BitmapInjector calls that also pass the BitmapFactory class and method
 * names. Several decoders use two passes: a first call with inJustDecodeBounds set leaves the
 * image size in the options, a sample size is chosen from it, and a second call with the flag
 * cleared decodes the pixels. compressImageToTemp chains initMaxSide, decodeSampledFile,
 * rotateBitmap, saveBitmap and recycleBitmaps to write a reduced, upright JPEG into the app's
 * files directory. The static maxSide is state shared across calls and set by initMaxSide;
 * loadTextureBitmap is synchronized on the class.
 */
package com.cydelor.mvengine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils
{
    /**
     * Longest side budget in pixels used by compressImageToTemp; 0 means not yet chosen, and
     * initMaxSide only assigns it while it is not positive, so the first positive value sticks.
     */
    private static int maxSide = 0;

    /**
     * Re-encodes src to an in-memory JPEG at quality 100 and decodes those bytes again with a
     * sample size, returning a new bitmap; src is not recycled here and stays owned by the caller.
     */
    public static Bitmap decodeSampled(Bitmap src, int reqWidth, int reqHeight) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 100, out);

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the bounds are wanted from this pass; its return value is ignored and the
        // dimensions are read back from options.
        BitmapInjector.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length, options, "android.graphics.BitmapFactory", "decodeByteArray");

        // Calculate inSampleSize
        int raw_width = options.outWidth;
        int raw_height = options.outHeight;
        // Example: a 4000x3000 image with a 1000x1000 request gives widthScale 4 and heightScale
        // 3, so inSampleSize becomes 4, the larger factor, and neither side ends above the
        // request.
        int widthScale = (int)Math.ceil(raw_width / (float)reqWidth);
        int heightScale = (int)Math.ceil(raw_height / (float)reqHeight);
        // When both factors are 1 or less the default inSampleSize is kept and the image decodes
        // at full size.
        if (widthScale > 1 || heightScale > 1)
        {
            if (widthScale > heightScale) {
                options.inSampleSize = widthScale;
            } else {
                options.inSampleSize = heightScale;
            }
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The same options object is reused, so the sample size chosen above applies to this real
        // decode.
        return BitmapInjector.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length,options, "android.graphics.BitmapFactory", "decodeByteArray");
    }

    /**
     * Creates the directory and any missing parents; the result of mkdirs is not checked, so a
     * failure only shows when a file is later opened there.
     */
    public static void ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 缩放图片
     * @param bitmap
     * @param dstW
     * @param dstH
     * @return
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float dstW, float dstH) {
        // Takes the larger ratio, so the result covers the dstW by dstH box and one side may
        // exceed it. Example: 2000x1000 into 500x500 gives ratios 0.25 and 0.5, scale 0.5, result
        // 1000x500.
        float scaleW = dstW / bitmap.getWidth();
        float scaleH = dstH / bitmap.getHeight();
        float scale = scaleH > scaleW ? scaleH : scaleW;

        Matrix m = new Matrix();
        m.postScale(scale, scale);
        // The input bitmap is not recycled, so the caller still owns it alongside the returned
        // one.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

        return bitmap;
    }

    /**
     * Returns a rotated copy and recycles src when the copy is a different object, so callers must
     * stop using src afterwards; createBitmap can hand back src itself, for instance at 0 degrees,
     * which is why the identity check guards the recycle.
     */
    public static Bitmap rotateBitmap(Bitmap src, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap dstBmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (dstBmp != src) {
            if (!src.isRecycled()) {
                src.recycle();
            }
        }
        return dstBmp;
    }

    /**
     * Decodes the file at fileName in RGB_565, two bytes per pixel, returning null on any
     * exception or OutOfMemoryError instead of throwing.
     */
    @SuppressWarnings("resource")
    public static Bitmap decodeFileRgb565(Context context, String fileName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        FileInputStream fis = null;
        Bitmap bmp = null;

        try {
            File file = new File(fileName);
            fis = new FileInputStream(file);
            bmp = BitmapInjector.decodeStream(fis, null, opts, "android.graphics.BitmapFactory", "decodeStream");
        } catch (Exception e) {
            // decoding failed, null is returned
        } catch (OutOfMemoryError e) {
            // out of memory, null is returned
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                    fis = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    /**
     * Writes a quality-100 JPEG without creating parent folders; any exception is swallowed, so
     * callers cannot tell whether the file was written.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            out = new FileOutputStream(path);
            bos = new BufferedOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            // The flush matters because the finally block closes out before bos, so bytes still
            // buffered in bos would otherwise never reach the file.
            bos.flush();
        } catch (Exception e) {
            // saving failed, ignored
        } finally {
            closeQuietly(out);
            closeQuietly(bos);
        }
    }

    /**
     * A null argument is ignored and any exception from close is discarded.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Skips null or recycled bitmaps, creates the parent directory and writes at quality 80.
     * IOExceptions are only printed, and the partial file is deleted.
     */
    public static void saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        File file = new File(path);
        // The parent directory is created first so opening the stream does not fail in a fresh
        // folder such as the one from createTempImagePath.
        ensureDirectory(file.getParent());
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // compress reports failure by returning false rather than throwing; converting that to
            // an IOException sends it to the cleanup path that deletes the partial file.
            if (!bitmap.compress(format, 80, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(bos);
            closeQuietly(fos);
            file.delete();
        } finally {
            // Closing again after the explicit close is harmless for these streams and covers
            // exceptions other than IOException, which skip the catch block.
            closeQuietly(bos);
            closeQuietly(fos);
        }
    }

    /**
     * Compares pixel areas rather than sides: each step divides the area by the sample size twice,
     * since a sample size s shrinks both sides by s. Example: origSize 12,000,000 and targetSize
     * 1,000,000 give 3,000,000 at s=2, 1,333,333 at s=3 and 750,000 at s=4, returning 4.
     */
    public static int calculateSampleSize(int origSize, int targetSize) {
        int sampleSize = 1;
        int size = origSize;
        while (size > targetSize) {
            sampleSize++;
            int value = origSize / sampleSize;
            size = value / sampleSize;
        }
        return sampleSize;
    }

    public static Bitmap decodeSampledFile(String path, int degree, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapInjector.decodeFile(path, options, "android.graphics.BitmapFactory", "decodeFile");

        int outSize = 0;
        if (degree % 180 == 0) {
            outSize = options.outWidth * options.outHeight;
        } else {
            outSize = options.outHeight * options.outWidth;
        }
        // maxSide squared is the area budget. Example: maxSide 1200 allows 1,440,000 pixels, so a
        // 4000x3000 photo gets sample size 3, since 12,000,000/3/3 = 1,333,333 fits.
        int targetSize = maxSide * maxSide;
        options.inSampleSize = calculateSampleSize(outSize, targetSize);
        options.inJustDecodeBounds = false;
        return BitmapInjector.decodeFile(path, options, "android.graphics.BitmapFactory", "decodeFile");
    }

    /**
     * Each source is opened twice because the bounds pass consumes the stream; absolute paths are
     * read directly and checked for EXIF orientation, other names go through
     * FileUtils.openInputStream, which reads assets and bit-inverts the bytes when xor is set. The
     * steps are sampled decode, scaling when wider than maxSize, rotation, then a copy into a
     * fresh RGB_565 bitmap, recycling each intermediate. Any Throwable is only logged with the
     * file name, and the method returns null or the last bitmap assigned before the failure.
     */
    public synchronized static Bitmap loadTextureBitmap(Context context, String fileName, int maxSize, boolean xor) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        Bitmap bitmap = null;
        Bitmap srcBitmap = null;
        Bitmap scaledBitmap = null;
        Bitmap rotatedBitmap = null;
        InputStream inputStream = null;

        try {
            if (fileName.startsWith("/")) {
                inputStream = new FileInputStream(fileName);
            } else {
                inputStream = FileUtils.openInputStream(context, fileName, xor);
            }

            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapInjector.decodeStream(inputStream, null, opts, "android.graphics.BitmapFactory", "decodeStream");
            int width = opts.outWidth;
            int height = opts.outHeight;

            opts.inSampleSize = 1;
            Point maxPoint = new Point(maxSize, maxSize);
            // Only the longer side is compared, and a maxSize of 0 or less leaves the sample size
            // at 1.
            if (width > height) {
                if (width > maxPoint.x && maxPoint.x > 0) {
                    // Example: width 3000 and maxSize 1024 give 3000/1024 = 2; integer division
                    // rounds down, so the decoded width of 1500 can still exceed maxSize and reach
                    // the scaling step below.
                    opts.inSampleSize = width / maxPoint.x;
                }
            } else {
                if (height > maxPoint.y && maxPoint.y > 0) {
                    opts.inSampleSize = height / maxPoint.y;
                }
            }

            opts.inJustDecodeBounds = false;

            // The bounds pass has consumed this stream, so it is closed here and a new one is
            // opened for the pixel decode.
            inputStream.close();

            int rotation = 0;
            if (fileName.startsWith("/")) {
                inputStream = new FileInputStream(fileName);

                ExifInterface exifInterface = new ExifInterface(fileName);
                int mode = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // orientations without a rotation keep their raw value, which stays below the rotation threshold
                rotation = mode;
                switch (mode) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                    case ExifInterface.ORIENTATION_NORMAL:
                    default:
                        break;
                }
                Log.d("MvBitmapUtil", "Image rotation=" + rotation);
            } else {
                inputStream = FileUtils.openInputStream(context, fileName, xor);
            }

            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            srcBitmap = BitmapInjector.decodeStream(inputStream, null, opts, "android.graphics.BitmapFactory", "decodeStream");

            // Nothing has been allocated yet that needs recycling, so returning right after
            // closing the stream is enough.
            if (srcBitmap == null) {
                inputStream.close();
                return null;
            }

            bitmap = srcBitmap;
            if (srcBitmap.getWidth() > maxSize) {
                long start = System.currentTimeMillis();
                scaledBitmap = BitmapUtils.scaleBitmap(srcBitmap, maxSize, maxSize);

                bitmap = scaledBitmap;
            }

            if (rotation > 10) {
                long start = System.currentTimeMillis();
                // rotateBitmap recycles its input when it makes a new bitmap, so srcBitmap or
                // scaledBitmap may already be recycled when the isRecycled checks below run.
                rotatedBitmap = rotateBitmap(bitmap, rotation);

                bitmap = rotatedBitmap;
            }

            // Drawing onto a new RGB_565 bitmap gives a result that shares nothing with the
            // intermediates, which is what lets all of them be recycled below.
            Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(bitmap, 0, 0, new Paint());
            bitmap = bmp;

            inputStream.close();

            if (!srcBitmap.isRecycled()) {
                srcBitmap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
            if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                rotatedBitmap.recycle();
            }

        } catch (Throwable e) {
            Log.d("MvBitmapUtil", "getTexture fileName=" + fileName);
        } finally {
            closeQuietly(inputStream);
        }

        return bitmap;
    }

    /**
     * A null array, null entries and already recycled bitmaps are skipped.
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }

        for (Bitmap bitmap : bitmaps) {
            if ((bitmap != null) && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Builds mv/temp/<millis>.jpg under the app's private files directory; the folder is not
     * created here, saveBitmap does that, and two calls in the same millisecond return the same
     * path.
     */
    public static String createTempImagePath(Context context) {
        String dirTemp = context.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator;
        return dirTemp + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Picks maxSide from the screen width in pixels and, when picNum is positive, from the picture
     * count: below 720 px, 12 or more pictures give min(640, width), 6 to 11 give 800 and fewer
     * give 1200; exactly 720 gives 1200 and wider screens 1600. With picNum 0, narrow screens get
     * 640. Example: a 1080 px wide screen always gets 1600.
     */
    public static void initMaxSide(Context context, int picNum) {
        if (maxSide > 0) {
            return;
        }

        int width = context.getResources().getDisplayMetrics().widthPixels;

        if (picNum > 0) {
            if (width < 720) {
                if (picNum >= 12) {
                    maxSide = Math.min(640, width);
                } else if (picNum >= 6) {
                    maxSide = 800;
                } else {
                    maxSide = 1200;
                }
            } else if (width == 720) {
                maxSide = 1200;
            } else {
                maxSide = 1600;
            }
        } else {
            if (width < 720) {
                maxSide = 640;
            } else if (width == 720) {
                maxSide = 1200;
            } else {
                maxSide = 1600;
            }
        }
    }

    public static String compressImageToTemp(Context context, String path, int degree) {
        // Passing 0 selects the branch of initMaxSide that ignores picture count, unless maxSide
        // was already set by an earlier call.
        initMaxSide(context, 0);
        Bitmap dstBmp = decodeSampledFile(path, degree, maxSide);

        if (dstBmp != null && !dstBmp.isRecycled()) {
            if (degree != 0) {
                // rotateBitmap recycles the sampled bitmap when it returns a new one, so only the
                // rotated result is kept.
                dstBmp = rotateBitmap(dstBmp, degree);

                if (dstBmp == null || dstBmp.isRecycled()) {
                    return null;
                }
            }

            String tempPath = createTempImagePath(context);

            BitmapUtils.saveBitmap(dstBmp, tempPath, Bitmap.CompressFormat.JPEG);

            // The bitmap is recycled after saving, and only the path is returned if the file was written.
            BitmapUtils.recycleBitmaps(dstBmp);

            if (!new File(tempPath).exists()) {
                return null;
            }

            return tempPath;
        }

        return null;
    }

    /**
     * Returns 0, 90, 180 or 270; a null path, unreadable EXIF, a missing tag or any other
     * orientation code, mirrored ones included, gives 0.
     */
    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        int degrees = 0;

        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            Log.e("MvBitmapUtil", "cannot read exif", e);
        }

        if (exif != null) {
            // The -1 default marks a missing orientation tag so it can be told apart from real
            // codes.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch(orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        degrees = 0;
                        break;
                }
            }
        }
        return degrees;
    }
}
