package com.cydelor.storyart.app.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Close control of the unlock dialog. It passes true, the same value onBackPressed uses; the
 * premium and free unlock buttons pass false.
 */
class HideUnlockClickListener implements View.OnClickListener {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    HideUnlockClickListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Click handler to hide unlock dialog
    @Override
    public void onClick(View v) {
        // Report the click to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$8", "onClick",
                "onClick(Landroid/view/View;)V");
        // Hide unlock dialog
        manager.hideUnlockDialog(true);
    }
}
