/*
 * Runnable that passes a width and height, fixed when the task is built, to the cell's
 * updateConstraint between MobileDispatcher thread start and end calls; a later size change needs
 * a new task.
 */
package com.calnonex.component.staticedit.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CellConstraintTask implements Runnable {
    final StaticModelCellView cell;
    final int viewWidth;
    final int viewHeight;

    CellConstraintTask(StaticModelCellView cell, int viewWidth, int viewHeight) {
        this.cell = cell;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.cell.updateConstraint(this.viewWidth, this.viewHeight);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
