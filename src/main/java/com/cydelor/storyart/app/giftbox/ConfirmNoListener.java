/*
 * Handles the "no" button of the gift box confirmation dialog. It closes the dialog, hides the
 * gift box, and then tells the registered callback that the box was dismissed.
 */
package com.cydelor.storyart.app.giftbox;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ConfirmNoListener implements View.OnClickListener {
    ConfirmNoListener(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public void onClick(View view) {
        List<Object> list = new ArrayList();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/giftbox/InterstitialGiftBox$6", "onClick", "onClick(Landroid/view/View;)V");
        // showConfirmDialog sets confirmDialog before it attaches this listener, so it is non-null
        // when a click arrives.
        this.giftBox.confirmDialog.dismiss();
        this.giftBox.hideGiftBox();
        if (this.giftBox.callback != null) {
            this.giftBox.callback.onDismiss();
        }
    }
}
