package com.cydelor.slideplayersdk.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * The watermark: its bitmap and where it stands in the frame.
 */
public class LayerParam {
    public Bitmap bitmap;
    public RectF rect;

    /**
     * The rect as {left, top, right, bottom}, or null when there is none.
     */
    public float[] getPlacement() {
        return rect == null ? null : new float[]{rect.left, rect.top, rect.right, rect.bottom};
    }
}
