/*
 * Runnable that replaces the bitmap in the cell's stroke image view and recycles the one it
 * replaced.
 */
package com.calnonex.component.staticedit.view;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ImageSwapTask implements Runnable {
    final StaticModelCellView cell;
    final Bitmap bitmap;

    ImageSwapTask(StaticModelCellView cell, Bitmap bmp) {
        this.cell = cell;
        this.bitmap = bmp;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Bitmap oldBmp = cell.strokeImageView.getImageBitmap();
        cell.strokeImageView.setImageBitmap(bitmap);
        // Recycling follows the swap, so the view never holds a recycled bitmap; null, the same
        // bitmap, or an already recycled one is skipped.
        if (oldBmp != null && oldBmp != bitmap && !oldBmp.isRecycled()) {
            oldBmp.recycle();
        }

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
