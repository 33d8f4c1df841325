/*
 * ImageView that builds a GlideBitmapLoader from its context when it is constructed with
 * attributes; its image width and height start at -1.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GlideImageView extends ImageView {

    private int imageWidth = -1;
    private int imageHeight = -1;

    private GlideBitmapLoader loader;

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loader = GlideBitmapLoader.create(context);
    }
}
