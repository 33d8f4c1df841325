package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * The handler runs this 600 ms after postHideRetryLoading. The retry button is re-enabled only
 * when the loading view exists, which means the error page has been inflated.
 */
class HideRetryLoadingRunnable implements Runnable {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    HideRetryLoadingRunnable(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Hide retry loading icon and re-enable button
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (manager.retryLoadingView != null) {
            // The cast holds because inflateNetworkErrorView loads this image with Glide asGif.
            // The drawable can still be null if the GIF has not finished loading.
            GifDrawable gifDrawable = (GifDrawable) manager.retryLoadingView.getDrawable();
            if (gifDrawable != null && gifDrawable.isRunning()) {
                // Stop animation if running
                gifDrawable.stop();
            }
            manager.retryLoadingView.setVisibility(View.GONE);
            // Re-enable retry button after hiding loading icon
            if (manager.retryButton != null) {
                manager.retryButton.setEnabled(true);
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
