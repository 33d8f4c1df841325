package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Retry button on the network error page. The button stays disabled until HideRetryLoadingRunnable
 * re-enables it, 600 ms after the page is next shown or hidden. Repeated taps therefore cannot
 * stack retries.
 */
class RetryClickListener implements View.OnClickListener {
    final MainPageDialogManager manager;

    // Constructor accepting parent manager
    RetryClickListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Click handler for retry button
    @Override
    public void onClick(View v) {
        // Report the click to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$5", "onClick",
                "onClick(Landroid/view/View;)V");
        // Disable retry button
        manager.retryButton.setEnabled(false);
        // Show loading indicator
        manager.showRetryLoading();
        // Trigger retry action
        if (manager.listener != null) {
            manager.listener.onRetryRequested();
        }
    }
}
