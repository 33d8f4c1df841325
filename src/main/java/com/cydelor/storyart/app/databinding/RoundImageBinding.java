/*
 * Exposes a plain ImageView and a RoundedImageView from one layout as public final fields, filled
 * from the arguments a subclass passes to the constructor.
 */
package com.cydelor.storyart.app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.cydelor.storyart.app.widget.RoundedImageView;

public abstract class RoundImageBinding extends ViewDataBinding {
    public final ImageView coverRectImage;
    public final RoundedImageView roundImage;

    protected RoundImageBinding(Object bindingComponent, View root, int localFieldCount, ImageView coverRectImage, RoundedImageView roundImage) {
        super(bindingComponent, root, localFieldCount);
        this.coverRectImage = coverRectImage;
        this.roundImage = roundImage;
    }
}
