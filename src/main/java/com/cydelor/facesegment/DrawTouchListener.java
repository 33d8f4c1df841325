/*
 * Handles single-finger painting on a FaceSegmentView by reading and writing that view's fields
 * directly. Each touch point is mapped through the inverse of the view's display matrix and turned
 * into short path segments. Each segment is recorded as a StrokeRecord, and the records from one
 * finger-down to finger-up are added to strokeGroups as a single list. A second finger clears
 * hasBokehLayer, which refuses later single-finger events until the next ACTION_DOWN. Every event
 * is first reported to MobileDispatcher.monitorListener.
 */
package com.cydelor.facesegment;

import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class DrawTouchListener implements View.OnTouchListener {
    FaceSegmentView view;

    DrawTouchListener(FaceSegmentView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(motionEvent);
        // Reports the raw arguments, an internal class name, the method name and its JVM
        // descriptor before any filtering, so it runs even for events this method then rejects.
        MobileDispatcher.monitorListener(list, "com/cydelor/facesegment/FaceSegmentView$3", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        int pointerCount = motionEvent.getPointerCount();
        if (pointerCount == 1) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                view.hasBokehLayer = true;
                // The inverted matrix is stored once per gesture and reused by every later event
                // to map screen coordinates into image coordinates.
                view.scaledViewHelper.getMatrix().invert(view.touchMatrix);
            } else if (!view.hasBokehLayer) {
                // hasBokehLayer is cleared when a second finger lands, so the rest of that gesture
                // is refused by returning false.
                return false;
            }

            if (view.daubEnabled && !view.moveEnabled) {
                if (view.magnifierEnabled && view.magnifierView != null) {
                    view.magnifierView.updateTouch(motionEvent);
                }
                view.touchPoint.set(motionEvent.getX(), motionEvent.getY());
                view.pointBuffer[0] = view.touchPoint.x;
                view.pointBuffer[1] = view.touchPoint.y;
                view.touchMatrix.mapPoints(view.pointBuffer);
                float newX = view.pointBuffer[0];
                float newY = view.pointBuffer[1];

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.spareFlag = false;
                        view.showCursor = true;
                        view.lastX = newX;
                        view.lastY = newY;
                        // A fresh list per finger-down collects every segment of this stroke; it
                        // joins strokeGroups only on ACTION_UP.
                        view.cachedStrokes = new ArrayList<>();
                        // Each record copies currentPath because currentPath is reset on every
                        // move, and takes its width from the mask paint in foreground mode or the
                        // eraser paint otherwise.
                        FaceSegmentView.StrokeRecord segmentPlaceholder = view.new StrokeRecord(view.foregroundMode, new Path(view.currentPath),
                                (view.foregroundMode ? view.maskStrokePaint : view.eraserPaint).getStrokeWidth());
                        view.cachedStrokes.add(segmentPlaceholder);
                        view.drawCurrentPath();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        view.showCursor = true;
                        view.spareFlag = false;
                        // Resetting first leaves only the newest piece, from the previous point to
                        // the midpoint of previous and new; e.g. last (10, 10) and new (20, 30)
                        // give a segment ending at (15, 20), straight because the control point
                        // equals the start.
                        view.currentPath.reset();
                        view.currentPath.moveTo(view.lastX, view.lastY);
                        view.currentPath.quadTo(view.lastX, view.lastY, (newX + view.lastX) / 2.0f, (newY + view.lastY) / 2.0f);
                        view.lastX = newX;
                        view.lastY = newY;
                        if (view.cachedStrokes != null) {
                            FaceSegmentView.StrokeRecord placeholder = view.new StrokeRecord(view.foregroundMode, new Path(view.currentPath), (view.foregroundMode
                                    ? view.maskStrokePaint : view.eraserPaint).getStrokeWidth());
                            view.cachedStrokes.add(placeholder);
                        }
                        view.drawCurrentPath();
                        break;
                    case MotionEvent.ACTION_UP:
                        view.showCursor = false;
                        // The group is committed and the redo groups dropped only while the mask
                        // bitmap is usable; otherwise the collected segments are not added.
                        if (view.maskImage != null && !view.maskImage.isRecycled()) {
                            if (view.cachedStrokes != null) {
                                FaceSegmentView.StrokeRecord placeholder = view.new StrokeRecord(view.foregroundMode, new Path(view
                                        .currentPath), (view.foregroundMode ? view.maskStrokePaint : view.eraserPaint).getStrokeWidth());
                                view.cachedStrokes.add(placeholder);
                                view.strokeGroups.add(view.cachedStrokes);
                            }
                            view.redoStrokeGroups.clear();
                        }
                        view.drawCurrentPath();
                        if (view.actionUpListener != null) {
                            view.actionUpListener.onActionUp();
                        }
                        break;
                }
                view.invalidate();
            }
        } else if (pointerCount == 2) {
            // With two pointers nothing is painted; the stroke is cancelled and the magnifier's
            // zoom is switched off.
            if (view.hasBokehLayer) {
                view.hasBokehLayer = false;
                view.showCursor = false;
            }
            if (view.magnifierEnabled && view.magnifierView != null) {
                view.magnifierView.setDisplayZoom(false);
                view.magnifierView.invalidate();
            }
        }
        return true;
    }
}
