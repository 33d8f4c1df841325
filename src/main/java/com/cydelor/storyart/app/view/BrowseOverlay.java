/*
 * Overlays a preview image with a Lottie loading animation inflated from a layout into this frame.
 * The overlay registers itself as the preview's availability listener. The loading view's
 * visibility then depends on two inputs: the caller's loadingVisible flag and the latest
 * availability reported by the preview.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

import music.video.slideshow.maker.R;

public class BrowseOverlay extends FrameLayout implements AvailableListener {

    private PreviewImageView previewImage;
    private LottieAnimationView loadingView;
    /**
     * Starts true, so the loading animation shows until a caller turns it off.
     */
    private boolean loadingVisible = true;

    public BrowseOverlay(Context context) {
        super(context);
        initViews();
    }

    public BrowseOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BrowseOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.mv_browse_mv_overlay, this, true);
        previewImage = findViewById(R.id.browse_mv_item);
        previewImage.setAvailableListener(this);
        loadingView=findViewById(R.id.browse_mv_loading);
    }

    public void setLoadingVisible(boolean visible) {
        loadingVisible = visible;
        // Applies the flag directly and ignores current availability until the next availability
        // callback recomputes visibility.
        loadingView.setVisibility(loadingVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAvailableChanged(boolean isAvailable) {
        // The animation hides only when the flag is false and the preview reports available. Any
        // other combination, such as flag false with the preview unavailable, keeps it visible.
        loadingView.setVisibility((loadingVisible || !isAvailable) ? View.VISIBLE : View.GONE);
    }
}
