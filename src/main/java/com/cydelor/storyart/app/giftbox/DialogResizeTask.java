/*
 * Runs after the confirmation dialog is shown, posted with a 10 ms delay by showConfirmDialog, so
 * the message text has been laid out and its line count is known. Long messages get a larger
 * dialog.
 */
package com.cydelor.storyart.app.giftbox;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import music.video.slideshow.maker.R;

class DialogResizeTask
        implements Runnable {
    DialogResizeTask(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Make the dialog taller when the message wraps past three lines
        if (this.giftBox.contentView.getLineCount() > 3) {
            int width = (int) this.giftBox.activity.getResources().getDimension(R.dimen.dp_264);
            int height = (int) this.giftBox.activity.getResources().getDimension(R.dimen.dp_204);
            // Replaces the size that showConfirmDialog passed to the BottomSheetDialog
            // constructor.
            this.giftBox.confirmDialog.setSize(width, height);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
