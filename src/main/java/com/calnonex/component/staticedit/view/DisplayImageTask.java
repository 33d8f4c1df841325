/*
 * Runnable that sets a bitmap, fixed at construction, on the cell's front image view when run,
 * between MobileDispatcher thread start and end calls; the previous bitmap is left untouched.
 */
package com.calnonex.component.staticedit.view;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class DisplayImageTask implements Runnable {
    final StaticModelCellView cell;
    final Bitmap bitmap;

    DisplayImageTask(StaticModelCellView cell, Bitmap bitmap) {
        this.cell = cell;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.cell.frontImageView.setImageBitmap(this.bitmap);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
