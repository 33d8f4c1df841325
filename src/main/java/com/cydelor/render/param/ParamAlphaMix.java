/*
 * Mask for an alpha blend, given as a path or a Bitmap; isDefault is always false, and toString
 * also prints the inherited isEncrypt and isResUpdate flags.
 */
package com.cydelor.render.param;

import android.graphics.Bitmap;

/**
 * 描述：Alpha融合
 */
public class ParamAlphaMix extends ParamBase {

    public String maskPath;
    public Bitmap maskBitmap;

    @Override
    public String toString() {
        return "ParamAlphaMix{" +
                "maskPath='" + maskPath + '\'' +
                ", maskBitmap=" + maskBitmap +
                ", isEncrypt=" + isEncrypt +
                ", isResUpdate=" + isResUpdate +
                '}';
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
