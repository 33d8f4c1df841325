/*
 * Runnable that sets a bitmap, fixed at construction, on the cell's mask image view when run,
 * between MobileDispatcher thread start and end calls; the old mask bitmap is left untouched.
 */
package com.calnonex.component.staticedit.view;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ThumbnailImageTask implements Runnable {
    final StaticModelCellView cell;
    final Bitmap bitmap;

    ThumbnailImageTask(StaticModelCellView cell, Bitmap bmp) {
        this.cell = cell;
        this.bitmap = bmp;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        cell.maskImageView.setImageBitmap(bitmap);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
