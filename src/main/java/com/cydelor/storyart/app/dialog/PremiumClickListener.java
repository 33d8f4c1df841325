package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Premium button of the unlock dialog. It reports onSubscribeClick to the listener, then closes the
 * dialog with false, the same way the free unlock button does.
 */
class PremiumClickListener implements View.OnClickListener {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    PremiumClickListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Click handler for the premium button
    @Override
    public void onClick(View v) {
        // Report the click to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$9", "onClick",
                "onClick(Landroid/view/View;)V");
        // Notify listener of the premium click
        if (manager.listener != null) {
            manager.listener.onSubscribeClick();
        }
        // Hide unlock dialog
        manager.hideUnlockDialog(false);
    }
}
