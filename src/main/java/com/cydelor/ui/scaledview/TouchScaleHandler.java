package com.cydelor.ui.scaledview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.transform.LineSegment;
import com.cydelor.transform.MatrixAnimator;
import com.cydelor.transform.MatrixUpdateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns one-finger drags, two-finger pinches and double taps on a view into a pan and zoom Matrix,
 * which the view reads through getMatrix().
 */
public class TouchScaleHandler implements View.OnTouchListener {

    private Matrix matrix = null;
    private RectF contentBounds = null;
    private LineSegment downPoints = new LineSegment();
    private LineSegment movePoints = new LineSegment();

    private boolean touching = false;

    /**
     * tapSlop starts at 50 and is converted by dpToPx once for all instances, using the first
     * view's context.
     */
    private static int tapSlop = 50;
    private static boolean slopUnset = true;
    private long lastDownTime;
    private float downX, downY;
    private float maxScale = 3;

    private MatrixAnimator matrixAnimator = null;

    View view = null;

    private Handler handler = new Handler();
    private MatrixUpdateListener matrixListener = null;

    public TouchScaleHandler(View v) {
        matrix = new Matrix();
        matrixAnimator = new MatrixAnimator();
        view = v;
        // This runs inside the owning view's constructor, before that view's touchHelper is
        // assigned.
        view.setOnTouchListener(this);
        if (slopUnset) {
            Context context = view.getContext();
            tapSlop = ThreadUtils.dpToPx(context, tapSlop);
            slopUnset = false;
        }

        singleTouchEnabled = true;
        multiTouchEnabled = true;
    }

    /**
     * DOWN starts a gesture. UP and CANCEL still return true so the closing event is handled.
     * Events with no preceding DOWN return false.
     */
    private boolean updateTouchState(MotionEvent motionEvent) {
        boolean result = touching;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                result = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return result;
    }

    private MatrixUpdateListener getMatrixListener() {
        if (matrixListener == null) {
            matrixListener = new TransformChangeListener(this);
        }
        return matrixListener;
    }

    // Double tap: zoom to the maximum scale around the view center, or back to identity.
    private boolean toggleZoom() {
        if (matrix.isIdentity()) {
            Matrix temp = new Matrix(matrix);
            // Example: with maxScale 3 on a 300x300 view, point (150,150) stays fixed while
            // everything else scales 3x.
            temp.setScale(maxScale, maxScale, view.getWidth() / 2.0f, view.getHeight() / 2.0f);
            animateTo(temp);
        } else {
            resetMatrix();
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        list.add(motionEvent);
        MobileDispatcher.monitorListener(list, "com/cydelor/ui/scaledview/TouchEventHandler", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        boolean matrixChanged = false;
        // The external listener sees every event, including ones ignored below, and its return
        // value is not used.
        if (externalTouchListener != null) {
            externalTouchListener.onTouch(view, motionEvent);
        }

        // A touch during an animation is swallowed and clears touching, so that gesture is dropped
        // until the next DOWN.
        if (matrixAnimator.isRunning()) {
            touching = false;
            return true;
        }

        if (!updateTouchState(motionEvent)) {
            return true;
        }

        // This is the pointer count, not the action. Three or more fingers change nothing.
        int action = motionEvent.getPointerCount();

        switch (action) {
            case 1:
                if (!singleTouchEnabled) {
                    return true;
                }
                // A single-finger move pans only after a single-finger DOWN, so the finger left
                // after a pinch does not make the content jump.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dragStarted = true;
                } else if (!dragStarted) {
                    return true;
                }

                matrixChanged |= handleSingleTouch(motionEvent);
                break;

            case 2:
                if (!multiTouchEnabled) {
                    return true;
                }
                if (dragStarted) {
                    dragStarted = false;
                }

                matrixChanged |= handleMultiTouch(motionEvent);
                break;
        }

        if (matrixChanged) {
            getMatrixListener().onMatrixUpdate(matrix);
        }
        return true;
    }

    private boolean handleSingleTouch(MotionEvent motionEvent) {
        boolean changed = false;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A second DOWN within 300 ms and tapSlop of the first is a double tap. It cancels
                // the pending tap and toggles zoom.
                if ((motionEvent.getDownTime() - lastDownTime < 300)
                        && Math.abs(downX - motionEvent.getX(0)) < tapSlop
                        && Math.abs(downY - motionEvent.getY(0)) < tapSlop) {
                    handler.removeCallbacks(tapRunnable);
                    changed = toggleZoom();
                } else {
                    // This DOWN becomes the anchor for panning and for the next double-tap check.
                    lastDownTime = motionEvent.getDownTime();
                    downX = motionEvent.getX(0);
                    downY = motionEvent.getY(0);
                    downPoints.set(downX, downY, downX, downY);
                    changed = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float x = motionEvent.getX(0);
                float y = motionEvent.getY(0);
                movePoints.set(x, y, x, y);

                // Deltas are measured from the previous MOVE, because downPoints advances after
                // each step.
                float dx = movePoints.midXDeltaFrom(downPoints);
                float dy = movePoints.midYDeltaFrom(downPoints);

                matrix.postTranslate(dx, dy);
                downPoints.copyFrom(movePoints);

                changed = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                clampTranslation();
                changed = true;
                // A quick release near the DOWN point counts as a tap. tapRunnable fires after 300
                // ms unless a second DOWN removes it.
                if ((motionEvent.getEventTime() - motionEvent.getDownTime() < 300)
                        && Math.abs(downX - motionEvent.getX(0)) < tapSlop
                        && Math.abs(downY - motionEvent.getY(0)) < tapSlop) {
                    handler.postDelayed(tapRunnable, 300);
                }
                break;

            default:
                changed = false;
                break;
        }
        return changed;
    }

    private boolean singleTouchEnabled;
    private boolean multiTouchEnabled;

    public void setGestureEnabled(boolean single, boolean multi) {
        singleTouchEnabled = single;
        multiTouchEnabled = multi;
    }

    public void setContentBounds(RectF rect) {
        contentBounds = rect;
    }

    // Resets when zoomed out below 1x, otherwise moves the content back inside the view edges.
    private void clampTranslation() {
        float minScale = 1.0f;
        // Only the X scale is read. Every matrix built here scales X and Y equally.
        if (getScale(matrix) < minScale) {
            resetMatrix();
            return;
        }

        float vW = view.getWidth();
        float vH = view.getHeight();
        RectF content = new RectF(0, 0, vW, vH);
        if (contentBounds != null) {
            content.set(contentBounds);
        }

        matrix.mapRect(content);
        float dx = 0, dy = 0;
        // Example with vW 100: content 20..150 is wider than the view, so dx = -20. Content
        // 30..110 is narrower, so dx = -10 and the right edge lands on 100.
        if (content.left > 0 && content.right > vW) {
            if (vW < (content.right - content.left)) {
                dx = -content.left;
            } else {
                dx = (vW - content.right);
            }
        } else if (content.left < 0 && content.right < vW) {
            if (vW < (content.right - content.left)) {
                dx = (vW - content.right);
            } else {
                dx = -content.left;
            }
        }

        if (content.top > 0 && content.bottom > vH) {
            if (vH < (content.bottom - content.top)) {
                dy = -content.top;
            } else {
                dy = (vH - content.bottom);
            }
        } else if (content.top < 0 && content.bottom < vH) {
            if (vH < (content.bottom - content.top)) {
                dy = (vH - content.bottom);
            } else {
                dy = -content.top;
            }
        }

        // The correction is animated, and touches are ignored while it runs.
        if (Math.abs(dx) > 0 || Math.abs(dy) > 0) {
            Matrix temp = new Matrix(matrix);
            temp.postTranslate(dx, dy);
            animateTo(temp);
        }
    }

    public Matrix getMatrix() {
        return matrix;
    }

    private View.OnTouchListener externalTouchListener = null;

    public void setExternalTouchListener(View.OnTouchListener listener) {
        // A listener equal to this handler is refused, because onTouch would otherwise call
        // itself.
        if (listener == this) {
            return;
        }
        this.externalTouchListener = listener;
    }

    public void setMaxScale(float scale) {
        maxScale = scale;
    }

    private boolean handleMultiTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch baseline is taken from the first two pointers when the second finger
                // lands.
                downPoints.set(
                        motionEvent.getX(0), motionEvent.getY(0),
                        motionEvent.getX(1), motionEvent.getY(1));
                break;

            case MotionEvent.ACTION_POINTER_UP:
                clampTranslation();
                break;

            case MotionEvent.ACTION_MOVE:
                movePoints.set(
                        motionEvent.getX(0), motionEvent.getY(0),
                        motionEvent.getX(1), motionEvent.getY(1));

                // The midpoint movement is applied first and the scale is applied about the new
                // midpoint, so content under the fingers follows them.
                float dx = movePoints.midXDeltaFrom(downPoints);
                float dy = movePoints.midYDeltaFrom(downPoints);
                matrix.postTranslate(dx, dy);

                // Example: fingers 100 px apart moving to 150 px apart give a factor of 1.5.
                float scaleFactor = movePoints.lengthRatioTo(downPoints);
                matrix.postScale(scaleFactor, scaleFactor, movePoints.midX(), movePoints.midY());
                // There is no lower limit during a pinch; below 1x is reset on release. Example:
                // maxScale 3 and a reached scale of 3.6 give a correction of 3/3.6, about 0.83.
                dx = getScale(matrix);
                if (dx > maxScale) {
                    dx = maxScale/dx;
                    matrix.postScale(dx, dx, movePoints.midX(), movePoints.midY());
                }
                downPoints.copyFrom(movePoints);
                break;

            default:
                break;
        }
        return true;
    }

    /**
     * Animates back to identity rather than jumping.
     */
    public void resetMatrix() {
        animateTo(new Matrix());
    }

    private Runnable tapRunnable = new DelayedTapRunnable(this);
    private boolean dragStarted = false;

    final boolean isTapDisabled(){
        return false;
    }

    private float getScale(Matrix source) {
        float[] values = new float[9];
        source.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void animateTo(Matrix target) {
        matrixAnimator.animate(matrix, target, getMatrixListener());
    }

}
