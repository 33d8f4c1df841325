/*
 * Wraps one possibly null Bitmap behind a read-only getter.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.graphics.Bitmap;

public class Thumbnail {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
