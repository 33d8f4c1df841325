/*
 * Saves bitmaps as JPEG or PNG, loads them from files or assets, recycles them and masks one
 * bitmap with another. Loading goes through FileUtil.openStreamBuffered or a FileInputStream and
 * then BitmapInjector, and loadBitmap applies a density-based scale. Both save methods recycle the
 * bitmap they write.
 */
package com.calnonex.component.base.media;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    /**
     * Returns the absolute path when compression succeeds. Returns null when the bitmap is null,
     * recycled or fails to compress, and stream errors propagate as IOException.
     */
    public static String saveJpeg(Bitmap bmp, String saveImagePath) throws IOException {
        if (bmp != null && !bmp.isRecycled()) {
            File file = new File(saveImagePath);
            com.calnonex.component.base.media.FileUtil.ensureDir(file.getParent());
            Boolean isCompress;
            try (BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file))) {
                isCompress = bmp.compress(Bitmap.CompressFormat.JPEG, 80, outStream);
                // The bitmap is recycled right after compressing, so the caller must not draw or
                // save it again.
                BitmapUtil.recycleBitmaps(bmp);
                outStream.flush();
            }
            if (isCompress) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    public static String savePng(Bitmap bmp, String saveImagePath) throws IOException {
        if (bmp != null && !bmp.isRecycled()) {
            File file = new File(saveImagePath);
            com.calnonex.component.base.media.FileUtil.ensureDir(file.getParent());
            Boolean isCompress;
            try (BufferedOutputStream outStream = new BufferedOutputStream(new FileOutputStream(file))) {
                // Same contract as saveJpeg, including recycling the bitmap after it is written.
                isCompress = bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);
                BitmapUtil.recycleBitmaps(bmp);
                outStream.flush();
            }
            if (isCompress) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Any exception is logged and leaves the result null, and the stream is closed in the finally
     * block.
     */
    public static Bitmap loadBitmap(Context context, String path, boolean isZip) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = FileUtil.openStreamBuffered(context, path, isZip);
            if (is != null) {
                float defaultDensity = 480;
                float density = Resources.getSystem().getDisplayMetrics().density;
                // Decoding scales from 480 dpi to 480 times a factor capped at 1. A density of 2
                // gives 2/3, a target of 320 and an image scaled to two thirds, while a density of
                // 3 or more gives no scaling.
                if (density >= 3) {
                    density = 1;
                } else {
                    density /= 3;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                opt.inDensity = (int) (defaultDensity);
                opt.inTargetDensity = (int) (defaultDensity * density);
                bitmap = BitmapInjector.decodeStream(is, null, opt,
                        "android.graphics.BitmapFactory", "decodeStream");
            }
        } catch (Exception e) {
            com.cydelor.common.utils.LogUtils.logMessage("BitmapUtil", e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Null arrays, null entries and bitmaps already recycled are skipped.
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (bitmaps == null) {
            return;
        }
        for (Bitmap bitmap: bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * A missing file prints the stack trace and returns null; otherwise the decoded bitmap is
     * returned after the stream is closed.
     */
    public static Bitmap decodeFile(String path) {
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(path));
            Bitmap myBitmap = BitmapInjector.decodeStream(bis,
                    "android.graphics.BitmapFactory", "decodeStream");
            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return myBitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * True only for a non-null bitmap that has not been recycled.
     */
    public static boolean isAlive(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            return true;
        }
        return false;
    }

    public static Bitmap applyMask(Bitmap source, Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The output takes the source's size, and the mask is drawn unscaled at the origin.
        Bitmap outImage = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outImage);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(source, 0, 0, paint);
        // DST_IN keeps the source pixels already drawn only where the mask is opaque, scaling
        // their alpha by the mask's alpha. A mask alpha of 128 roughly halves a pixel's alpha, and
        // areas outside the mask become transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return outImage;
    }

}
