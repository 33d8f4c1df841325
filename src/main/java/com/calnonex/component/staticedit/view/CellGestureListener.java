/*
 * Gesture callbacks for a cell: any scroll hides the cell's control view, and a single tap that
 * the control view does not consume toggles its visibility, reports the tap to the edit control
 * and toggles selection among sibling cells.
 */
package com.calnonex.component.staticedit.view;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

class CellGestureListener extends GestureDetector.SimpleOnGestureListener {
    final StaticModelCellView cell;

    CellGestureListener(StaticModelCellView cell) {
        this.cell = cell;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        Log.d("StaticModelCellView", "Cell Down");
        return super.onDown(event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
    }

    @Override
    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        ControlView controlView = this.cell.controlView;
        if (controlView != null) {
            controlView.setControlViewVisibility(false);
        }

        return super.onScroll(downEvent, moveEvent, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        ControlView controlView = this.cell.controlView;
        // Taps the control view handles itself, or taps when there is no control view, skip the
        // toggle.
        if (controlView != null && !controlView.onTouchEvent(event)) {
            boolean visible = !this.cell.controlView.isControlVisible();
            this.cell.controlView.setControlViewVisibility(visible);
            if (this.cell.editControl != null) {
                this.cell.editControl.onLayerTapped(this.cell.staticElement.getLayerId());
            }

            this.cell.toggleSelectedInSiblings();
        }

        // The tap position is stored in every case and the tap is reported as handled.
        this.cell.pointF.set(event.getX(), event.getY());
        return true;
    }
}
