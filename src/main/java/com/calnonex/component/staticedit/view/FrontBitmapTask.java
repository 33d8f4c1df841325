/*
 * Runnable that passes the cell's p2Bitmap to its setFrontBitmap; the field is read when the task
 * runs, not when it is built, so the latest bitmap is used.
 */
package com.calnonex.component.staticedit.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class FrontBitmapTask implements Runnable {
    final StaticModelCellView cell;

    FrontBitmapTask(StaticModelCellView cell) {
        this.cell = cell;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        StaticModelCellView cell = this.cell;
        cell.setFrontBitmap(cell.p2Bitmap);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
