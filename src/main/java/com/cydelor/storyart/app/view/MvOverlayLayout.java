/*
 * Inflates a layout holding a thumbnail PreviewImageView and a mask ImageView, and registers
 * itself as the thumbnail's listener. Whenever a non-null bitmap is set on the thumbnail, the mask
 * is brought to the front of the child order so it draws above the image.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import music.video.slideshow.maker.R;

public class MvOverlayLayout extends FrameLayout implements AvailableListener {

    private ImageView maskView;

    public MvOverlayLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // All three constructors call this. The inflated layout must contain both ids, since the
        // thumbnail is used at once.
        LayoutInflater.from(getContext()).inflate(R.layout.mv_overlay_layout, this, true);
        PreviewImageView thumbnailImage = findViewById(R.id.browse_mv_item);
        thumbnailImage.setAvailableListener(this);
        maskView = findViewById(R.id.browse_mv_mask);

    }

    public MvOverlayLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }


    public MvOverlayLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onAvailableChanged(boolean available) {
        // A null bitmap leaves the current stacking order unchanged.
        if (available) {
            maskView.bringToFront();
        }
    }
}
