/*
 * Exposes four views of a preview item as public final fields for callers to use directly. It
 * carries no bound data, and the subclass chooses which mapped view fills each field.
 */
package com.cydelor.storyart.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PreviewItemBinding extends ViewDataBinding {
    public final FrameLayout deleteLayout;
    public final ImageView lockImage;
    public final ImageView previewImage;
    public final TextView tagAnimation;

    /**
     * Each view is stored as given, with no null check.
     */
    protected PreviewItemBinding(Object bindingComponent, View root, int localFieldCount,
                                 FrameLayout deleteLayout, ImageView lockImage, ImageView previewImage, TextView tagAnimation) {
        super(bindingComponent, root, localFieldCount);
        this.deleteLayout = deleteLayout;
        this.lockImage = lockImage;
        this.previewImage = previewImage;
        this.tagAnimation = tagAnimation;
    }
}
