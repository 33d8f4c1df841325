/*
 * Splits touch input for a FaceSegmentView: single-finger events go to the view's handleDaubTouch,
 * while with two pointers the first pointer keeps extending currentPath as long as hasMoved is
 * set. Lifting that first pointer commits the accumulated path as one StrokeRecord in the view's
 * strokes list and clears redoStrokes. Any other two-pointer event cancels the gesture and the
 * magnifier zoom. Every event first disables the view helper's gesture handling, passing the
 * inverse of hasMoved as the second argument.
 */
package com.cydelor.facesegment;

import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class PanZoomTouchListener implements View.OnTouchListener {
    FaceSegmentView view;

    PanZoomTouchListener(FaceSegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(motionEvent);
        MobileDispatcher.monitorListener(list, "com/cydelor/facesegment/FaceSegmentView$2", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Runs before any check, so it also applies to events that are then rejected.
        this.view.scaledViewHelper.setGestureEnabled(false, !view.hasMoved);
        int pointerCount = motionEvent.getPointerCount();
        if (pointerCount == 1) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.hasBokehLayer = true;
                view.hasMoved = false;
                view.scaledViewHelper.getMatrix().invert(view.touchMatrix);
            } else if (!view.hasBokehLayer && !view.hasMoved) {
                // After a second finger clears hasBokehLayer, single-finger events are refused
                // unless a two-finger path is still in progress.
                return false;
            }

            if (motionEvent.getActionIndex() == 0) {
                // handle single touch.
                view.handleDaubTouch(motionEvent);
            }
        } else if (pointerCount == 2) {
            // getAction() is compared without masking, so ACTION_POINTER_UP matches only when
            // pointer index 0 lifts; index 1 lifting gives 6 | (1 << 8) and falls to the cancel
            // branch.
            if (view.hasMoved && motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                if (motionEvent.getActionIndex() == 0) {
                    view.touchPoint.set(motionEvent.getX(), motionEvent.getY());

                    view.pointBuffer[0] = view.touchPoint.x;
                    view.pointBuffer[1] = view.touchPoint.y;
                    view.touchMatrix.mapPoints(view.pointBuffer);
                    float newX = view.pointBuffer[0];
                    float newY = view.pointBuffer[1];

                    // Distance is measured in image coordinates; from (0, 0) to (3, 4) it is
                    // exactly 5 and extends the path, while (3, 3), about 4.24, is skipped and
                    // lastX/lastY stay put so small moves add up.
                    float ax = (float) Math.abs(newX - view.lastX);
                    float ay = (float) Math.abs(newY - view.lastY);
                    view.spareFlag = false;
                    view.showCursor = false;
                    double moveDiff = Math.sqrt(ax * ax + ay * ay);
                    // only extend the path once the finger moved far enough
                    if (moveDiff >= 5.0) {
                        // currentPath is not reset here, so segments accumulate into one path
                        // until the pointer lifts.
                        view.currentPath.quadTo(view.lastX, view.lastY, (newX + view.lastX) / 2.0f, (newY + view.lastY) / 2.0f);
                        view.lastX = newX;
                        view.lastY = newY;
                        view.hasMoved = true;

                        view.drawCurrentPath();
                    }
                    view.invalidate();
                }
            } else if (view.hasMoved && motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                if (motionEvent.getActionIndex() == 0) {
                    // handle pointer up.
                    view.showCursor = false;
                    // The final straight line reaches the last accepted point, covering moves that
                    // stayed under the threshold.
                    view.currentPath.lineTo(view.lastX, view.lastY);
                    if (view.hasMoved && view.maskImage != null && !view.maskImage.isRecycled()) {
                        view.drawCurrentPath();
                        FaceSegmentView.StrokeRecord placeholder = view.new StrokeRecord(view.foregroundMode, new Path(view
                                .currentPath), (view.foregroundMode ? view.maskStrokePaint : view.eraserPaint).getStrokeWidth());
                        view.strokes.add(placeholder);
                        view.redoStrokes.clear();
                        view.hasMoved = false;
                    }
                    // The path is cleared even when nothing was committed, so the next gesture
                    // starts empty.
                    view.currentPath.reset();
                    if (view.actionUpListener != null) {
                        view.actionUpListener.onActionUp();
                    }
                }
            } else {
                if (view.hasBokehLayer) {
                    view.hasBokehLayer = false;
                    view.showCursor = false;
                }
                if (view.magnifierEnabled && view.magnifierView != null) {
                    view.magnifierView.setDisplayZoom(false);
                    view
                            .magnifierView
                            .invalidate();
                }
            }
        }
        return true;
    }
}
