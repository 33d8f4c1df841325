/*
 * Handles the "yes" button of the confirmation dialog. It closes only the dialog, leaves the gift
 * box on screen, and reports a reward click to the callback.
 */
package com.cydelor.storyart.app.giftbox;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ConfirmYesListener implements View.OnClickListener {
    ConfirmYesListener(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public void onClick(View view) {
        List<Object> list = new ArrayList();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/giftbox/InterstitialGiftBox$7", "onClick", "onClick(Landroid/view/View;)V");
        this.giftBox.confirmDialog.dismiss();
        // When no callback is set, the click just closes the dialog and has no other effect.
        if (this.giftBox.callback != null) {
            this.giftBox.callback.onRewardClick();
        }
    }
}
