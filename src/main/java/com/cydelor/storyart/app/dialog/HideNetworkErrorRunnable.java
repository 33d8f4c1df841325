package com.cydelor.storyart.app.dialog;

import android.util.Log;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Posted to the UI thread by hideNetworkErrorPage. The null checks cover a stub not found in init
 * and a page never inflated. The listener is notified even when nothing was visible.
 */
class HideNetworkErrorRunnable implements Runnable {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    HideNetworkErrorRunnable(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Run on UI thread to hide network error page
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Log.d(MainPageDialogManager.TAG, "hideNetworkErrorPage.");
        // Hide retry loading after a delay
        manager.postHideRetryLoading();
        // Hide error views
        if (manager.networkErrorStub != null) {
            manager.networkErrorStub.setVisibility(View.GONE);
        }
        if (manager.networkErrorLayout != null) {
            manager.networkErrorLayout.setVisibility(View.GONE);
        }
        // Notify listener
        if (manager.listener != null) {
            manager.listener.onNetworkErrorHidden();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
