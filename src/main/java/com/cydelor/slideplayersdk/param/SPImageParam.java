package com.cydelor.slideplayersdk.param;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * An image for a slot, from a path or a bitmap, cropped to cropArea (fractions of the image) on
 * bgColor where the area reaches outside it.
 */
public class SPImageParam extends SPResParam {
    public Bitmap imageBitmap;
    public RectF cropArea;
    public int bgColor;

    @Override
    public int getResType() {
        return 1;
    }
}
