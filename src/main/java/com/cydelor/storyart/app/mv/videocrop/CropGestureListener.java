/*
 * Turns drags into pan offsets on VideoCropLayout and single taps into crop-view clicks; each
 * scroll writes the offsets directly and requests a layout to apply them.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.cydelor.common.utils.LogUtil;

class CropGestureListener extends GestureDetector.SimpleOnGestureListener {

    final VideoCropLayout layout;

    CropGestureListener(VideoCropLayout videoCropLayout) {
        this.layout = videoCropLayout;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        LogUtil.debug("VideoCropLayout", "onScroll--------");
        // A step on each axis is applied only if the new offset stays strictly inside a range,
        // else it is dropped rather than clamped; e.g. cropWidth 1200, width 1000, viewBounds left
        // 0 and width 1000 give the range (-100, 100), so offsetX 90 with distanceX -20 would
        // reach 110 and is ignored.
        if (this.layout.offsetX - distanceX < ((this.layout.cropWidth - this.layout.getWidth()) / 2) + this.layout.viewBounds.left && this.layout.offsetX - distanceX > (this.layout.viewBounds.width() - this.layout.cropWidth) / 2) {
            this.layout.offsetX = (int) (this.layout.offsetX - distanceX);
        }
        if (this.layout.offsetY - distanceY < ((this.layout.cropHeight - this.layout.getHeight()) / 2) + this.layout.viewBounds.top && this.layout.offsetY - distanceY > (this.layout.viewBounds.height() - this.layout.cropHeight) / 2) {
            this.layout.offsetY = (int) (this.layout.offsetY - distanceY);
        }
        layout.requestLayout();
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        layout.cropView.performClick();
        return true;
    }
}
