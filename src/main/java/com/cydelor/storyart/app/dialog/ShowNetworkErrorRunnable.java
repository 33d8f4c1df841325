package com.cydelor.storyart.app.dialog;

import android.util.Log;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * showNetworkErrorPage posts this to the UI thread. That method has already returned early if the
 * page is visible, the manager is uninitialized or there is no activity.
 */
class ShowNetworkErrorRunnable implements Runnable {
    final MainPageDialogManager manager;

    // Constructor accepting parent manager
    ShowNetworkErrorRunnable(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Show network error view on UI thread
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Log.d(MainPageDialogManager.TAG, "showNetworkErrorPage.");

        // Inflate view if the stub has not been inflated yet
        if (manager.networkErrorStub.getParent() != null) {
            // A ViewStub keeps its parent only until it is inflated, so this inflates once. Later
            // runs reuse the same views and click listeners.
            manager.inflateNetworkErrorView();
        }

        // Show error stub and layout
        manager.networkErrorStub.setVisibility(View.VISIBLE);
        if (manager.networkErrorLayout != null) {
            manager.networkErrorLayout.setVisibility(View.VISIBLE);
        }

        // Notify listener
        if (manager.listener != null) {
            manager.listener.onNetworkErrorShown();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
