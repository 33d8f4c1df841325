/*
 * Loads, rotates and saves bitmaps. loadSampledBitmap reads the image bounds first and picks a
 * sample size from the screen size. It then decodes at that size and rotates the result by the
 * EXIF angle through rotateBitmap. saveBitmap writes JPEG output and reports success as a boolean.
 */
package com.calnonex.component.base.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import androidx.exifinterface.media.ExifInterface;
import com.cydelor.common.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTransform {

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap bmp, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Builds a new rotated bitmap with filtering; the source bitmap is not recycled here.
        Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        return resizedBitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String saveImagePath) {
        FileOutputStream saveImageStream = null;
        try {
            saveImageStream = new FileOutputStream(saveImagePath);
            BufferedOutputStream bos = new BufferedOutputStream(saveImageStream);
            // Any failure, including opening the path, is logged under "Blur" and yields false,
            // and the finally block still closes the file stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            LogUtils.logException("Blur", e);
        } finally {
            if (saveImageStream != null) {
                try {
                    saveImageStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

    public static Bitmap loadSampledBitmap(Context context, String path) {
        Bitmap bmp = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight, so no pixel memory is allocated.
            options.inJustDecodeBounds = true;
            BitmapInjector.decodeFile(path, options, "android.graphics.BitmapFactory", "decodeFile");
            int imgWidth = options.outWidth;
            int imgHeight = options.outHeight;

            options.inSampleSize = 1;
            Point displayPoint = ScreenUtil.getScreenSize(context);
            // The longer side is compared with the matching screen side, using integer division.
            // For 4000x3000 on a 1080-wide screen the sample size is 4000 / 1080 = 3, and any side
            // below twice the screen side keeps 1.
            if (imgWidth > imgHeight) {
                if (imgWidth > displayPoint.x) {
                    final int widthRatio = imgWidth / displayPoint.x;
                    options.inSampleSize = widthRatio;
                }
            } else {
                if (imgHeight > displayPoint.y) {
                    final int heightRatio = imgHeight / displayPoint.y;
                    options.inSampleSize = heightRatio;
                }
            }
            options.inJustDecodeBounds = false;
            bmp = BitmapInjector.decodeFile(path, options, "android.graphics.BitmapFactory", "decodeFile");
            try {
                // If decoding returned null, rotateBitmap throws, the outer catch logs it and null
                // is returned; a failed EXIF read keeps the unrotated bitmap.
                bmp = rotateBitmap(bmp, new ExifInterface(path).getRotationDegrees());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            LogUtils.logException("Blur", e);
        }
        return bmp;
    }
}
