package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for the free unlock button. It is wired only in inflateUnlockDialog, so it exists
 * only after the unlock dialog has been inflated.
 */
class FreeUnlockListener implements View.OnClickListener {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    FreeUnlockListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Click handler for free unlock button
    @Override
    public void onClick(View v) {
        // Report the click to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$10", "onClick",
                "onClick(Landroid/view/View;)V");
        // Trigger free unlock event
        if (manager.listener != null) {
            // The listener hears of the click before the dialog hides. The hide below passes
            // false, like the premium button; the close button and the back key pass true.
            manager.listener.onFreeUnlockClicked();
        }
        // Hide unlock dialog
        manager.hideUnlockDialog(false);
    }
}
