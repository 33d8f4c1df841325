/*
 * Writes bitmaps to disk as JPEG, frees bitmap memory, and decodes drawable resources through
 * BitmapInjector.
 */
package com.cydelor.storyart.media;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 保存为jpeg图片
     */
    public static String saveBitmapAsJpeg(Bitmap bitmap, String dirpath, String fileName) throws IOException {
        if (bitmap == null) {
            return null;
        }

        File dir = new File(dirpath);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, so the parent of dirpath must already
            // exist.
            dir.mkdir();
        }
        File file = new File(dir, fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        // Quality 80 on the 0 to 100 JPEG scale.
        Boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        // The input bitmap is recycled here even before the stream is flushed, so callers must not
        // draw or reuse it after saving.
        recycleBitmaps(bitmap);
        bos.flush();
        bos.close();
        // A false compress result yields null, although the file has already been created on disk.
        return compress ? file.getAbsolutePath() : null;
    }
    /**
     * 释放Bitmap的内存
     *
     * @param bitmaps Bitmap可变参数
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        if (null == bitmaps) {
            return;
        }
        for (Bitmap b : bitmaps) {
            if (null != b && !b.isRecycled()) {
                b.recycle();
            }
        }
    }

    public static Bitmap decodeResource(Resources res, int id) {
        return BitmapInjector.decodeResource(res, id, "android.graphics.BitmapFactory", "decodeResource");
    }


}
