/*
 * Mask texture id or Bitmap with a blur radius starting at 6; isDefault is always false, and
 * toString prints only the bitmap and the radius.
 */
package com.cydelor.render.param;

import android.graphics.Bitmap;

public class ParamBlurAlphaMix extends ParamBase {

    public int maskTextureId;
    /**
     * 模糊程度
     */
    public float blurRadius = 6;
    /**
     * mask图
     */
    public Bitmap maskBitmap;

    @Override
    public String toString() {
        return "ParamBlurAlphaMix{" +
                ", maskBitmap=" + maskBitmap +
                "blurRadius=" + blurRadius +
                '}';
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
