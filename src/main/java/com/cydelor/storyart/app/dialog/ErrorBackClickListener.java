package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Back control on the network error page. It hides the page through the same path as the system
 * back key in onBackPressed.
 */
class ErrorBackClickListener implements View.OnClickListener {
    final MainPageDialogManager manager;

    // Constructor accepting parent manager
    ErrorBackClickListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Click handler to dismiss network error page
    @Override
    public void onClick(View v) {
        // Report the click to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$4", "onClick",
                "onClick(Landroid/view/View;)V");
        // Hide the network error page
        manager.hideNetworkErrorPage();
    }
}
