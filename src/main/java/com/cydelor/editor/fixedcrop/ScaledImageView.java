/*
 * ImageView that applies a user-controlled Matrix on top of its normal fitted drawing. onDraw
 * concatenates the matrix before the ImageView draws; one-finger drags translate it, and
 * two-finger gestures translate and scale it up to 3x. The padding is the crop window: when
 * fingers lift, keepInBounds uses MatrixAnimator to either return to identity or slide the image
 * back over the window, and touches are ignored while it runs. getCropRect converts the window
 * into pixels of the bitmap last passed to setImageBitmap. Both calculations take the bitmap as
 * centre-cropped into the padded area with symmetric padding, as CropImageView sets up.
 */
package com.cydelor.editor.fixedcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cydelor.common.utils.ThreadUtils;

public class ScaledImageView extends ImageView implements MatrixAnimator.MatrixUpdateListener {

    /**
     * Static and converted from dp once, by the first instance's init, because needsDensityInit is
     * shared as well; later instances reuse the pixel value.
     */
    private static int touchThresholdPx = 50;
    private static boolean needsDensityInit = true;

    /**
     * Previous positions of pointer 0 and pointer 1; each move is measured against them, and they
     * are then updated.
     */
    protected float lastX, lastY;
    protected float lastX2, lastY2;

    protected float downX, downY;

    /**
     * Pan and zoom on top of the ImageView's own placement, where identity means the fitted
     * placement; MatrixAnimator's thread also writes it while an animation runs.
     */
    protected Matrix matrix = null;
    protected int bitmapWidth;
    protected int bitmapHeight;
    private boolean pointerDown = false;
    protected MatrixAnimator animator = null;

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScaledImageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        matrix = new Matrix();
        animator = new MatrixAnimator();
        if (needsDensityInit) {
            touchThresholdPx = ThreadUtils.dpToPx(this.getContext(), touchThresholdPx);
            needsDensityInit = false;
        }
    }

    private void animateMatrix(Matrix newmatrix) {
        // The animator writes into this view's own matrix object, so onDraw picks up each frame.
        animator.start(matrix, newmatrix, this);
    }

    // keep zoomed image in bounds.
    private void keepInBounds() {
        // Starts as the padded crop window and is then replaced by the bitmap's on-screen bounds
        // at the identity matrix, as left, top, right, bottom.
        float[] rect = new float[]{getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()};

        // A bitmap relatively taller than the window is scaled to the window width and overflows
        // vertically, centred on the view. Example: a 1000x1000 view with padding 100 has an
        // 800x800 window; a 600x1200 bitmap is drawn 800x1600, so delta = 1600 - 1000 = 600,
        // giving top -300 and bottom 1300.
        if ((float) bitmapWidth / bitmapHeight < (rect[2] - rect[0]) / (rect[3] - rect[1])) {
            int delta = (int) (bitmapHeight * (rect[2]-rect[0]) / bitmapWidth - getHeight());
            rect[1] = -delta / 2;
            rect[3] = getHeight() + delta / 2;
        } else {
            // Otherwise the bitmap is scaled to the window height and overflows horizontally.
            int delta = (int) (bitmapWidth * (rect[3]-rect[1]) / bitmapHeight - getWidth());
            rect[0] = -delta / 2;
            rect[2] = getWidth() + delta / 2;
        }

        // mapPoints treats the four floats as two points, the top-left and bottom-right corners,
        // so this yields the bounds after pan and zoom.
        matrix.mapPoints(rect);

        // reset the matrix
        if (getWidth() - getPaddingLeft() - getPaddingRight() > (rect[2] - rect[0]) || getHeight() - getPaddingTop() - getPaddingBottom() > (rect[3] - rect[1])) {
            // The image is smaller than the window in at least one direction, as after pinching
            // below the fitted size, so it animates back to the identity placement.
            reset();
        } else {
            // or position it properly
            float deltaX = 0.0f;
            // Once the image is at least as large as the window, only one side per axis can show a
            // gap, so else-if is enough.
            if (rect[0] > getPaddingLeft()) { // left padding
                deltaX = getPaddingLeft() - rect[0];
            } else if (rect[2] < getWidth() - getPaddingRight()) { // right padding
                deltaX = getWidth() - getPaddingRight() - rect[2];
            }

            float deltaY = 0.0f;
            if (rect[1] > getPaddingTop()) { // top padding
                deltaY = getPaddingTop() - rect[1];
            } else if (rect[3] < getHeight() - getPaddingBottom()) { // bottom padding
                deltaY = getHeight() - getPaddingBottom() - rect[3];
            }

            // No animation starts when the image already covers the window.
            if (Math.abs(deltaX) > 0.0f || Math.abs(deltaY) > 0.0f) {
                Matrix newmatrix = new Matrix(matrix);
                newmatrix.postTranslate(deltaX, deltaY);
                animateMatrix(newmatrix);
            }

        }

    }

    protected boolean handleMultiTouch(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger sets fresh baselines for both pointers, so the first move does
                // not jump.
                lastX = ev.getX(0);
                lastY = ev.getY(0);
                lastX2 = ev.getX(1);
                lastY2 = ev.getY(1);
                break;

            case MotionEvent.ACTION_MOVE:
                final float x0 = ev.getX(0);
                final float y0 = ev.getY(0);
                final float x1 = ev.getX(1);
                final float y1 = ev.getY(1);

                // The translation is the average movement of the two fingers.
                final float dx = (x0 - lastX + x1 - lastX2) / 2;
                final float dy = (y0 - lastY + y1 - lastY2) / 2;

                matrix.postTranslate(dx, dy);

                // Scales by the ratio of the new to the old finger distance about their midpoint;
                // for example, fingers moving from 100 px to 150 px apart give 1.5.
                final float scaleFactor = calcScaleFactor(x0, y0, x1, y1);

                matrix.postScale(scaleFactor, scaleFactor, (x0 + x1) / 2, (y0 + y1) / 2);

                float totalScale = getScale(matrix);
                // limit zoom to 3x
                if (totalScale > 3.0f) {
                    // postScale multiplies the existing scale, so scaling by 3 / totalScale brings
                    // it back to exactly 3; for example, 3.6 is scaled by about 0.833.
                    float resetScale = 3.0f / totalScale;
                    matrix.postScale(resetScale, resetScale, (x0 + x1) / 2, (y0 + y1) / 2);
                }

                lastX = x0;
                lastY = y0;
                lastX2 = x1;
                lastY2 = y1;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture and corrects the position.
                keepInBounds();
                break;
        }

        return true;
    }

    /**
     * Handles one-pointer events; it returns false for actions other than down, move and up, such
     * as cancel, and leaves the matrix unchanged for them.
     */
    protected boolean handleSingleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX(0);
                downY = event.getY(0);
                lastX = event.getX(0);
                lastY = event.getY(0);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {

                final float x = event.getX(0);
                final float y = event.getY(0);

                final float dx = x - lastX;
                final float dy = y - lastY;

                matrix.postTranslate(dx, dy);

                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP: {
                keepInBounds();
                break;
            }

            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(matrix);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // ignore touches while the matrix is animating
        if (animator.isRunning()) {
            // Returning false on a down event during the animation means the view does not receive
            // the rest of that gesture.
            return false;
        }

        // If the ImageView's own handling consumes the event, the matrix is not touched.
        if (super.onTouchEvent(ev)) {
            return true;
        }

        final int pointerCount = ev.getPointerCount();
        boolean ans = false;
        // Three or more pointers match no case and return false.
        switch (pointerCount) {
            case 1:
                // pointerDown is set only by a one-finger down and cleared when two fingers
                // appear. After a pinch, the remaining finger's moves and up are therefore ignored
                // until a new down, so lastX and lastY, last set from pointer 0 during the pinch,
                // are never the baseline for whichever finger remains.
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    pointerDown = true;
                } else if (!pointerDown) {
                    return false;
                }
                ans = handleSingleTouch(ev);
                break;
            case 2:
                if (pointerDown) {
                    pointerDown = false;
                }
                ans = handleMultiTouch(ev);
                break;
        }

        // Redraws only when a handler consumed the event.
        if (ans)
            invalidate();

        return ans;
    }

    private float calcScaleFactor(final float x0, final float y0, final float x1, final float y1) {
        // Distance between the previous pointer positions; the current distance is divided by it.
        final double pi = Math.sqrt((lastX - lastX2) * (lastX - lastX2) + (lastY - lastY2) * (lastY - lastY2));
        final double p1p2 = Math.sqrt((x0 - x1) * (x0 - x1) + (y0 - y1) * (y0 - y1));

        return (float) (p1p2 / pi);
    }

    public void reset() {
        // Animates to the identity matrix, which is the image's fitted placement.
        animateMatrix(new Matrix());
    }

    // return a cropping rect for original bitmap size
    public RectF getCropRect() {
        // the location of image view
        float[] rect = new float[]{getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom()};
        // The same identity-placement bounds as in keepInBounds, mapped through the current
        // matrix.
        if ((float) bitmapWidth / bitmapHeight < (rect[2] - rect[0]) / (rect[3] - rect[1])) {
            int delta = (int) (bitmapHeight * (rect[2]-rect[0]) / bitmapWidth - getHeight());
            rect[1] = -delta / 2;
            rect[3] = getHeight() + delta / 2;
        } else {
            int delta = (int) (bitmapWidth * (rect[3]-rect[1]) / bitmapHeight - getWidth());
            rect[0] = -delta / 2;
            rect[2] = getWidth() + delta / 2;
        }

        matrix.mapPoints(rect);


        // Null if any window edge lies outside the image, since the crop would then reach beyond
        // the bitmap.
        if (rect[0] > getPaddingLeft() || rect[2] < getWidth() - getPaddingRight() || rect[1] > getPaddingTop() || rect[3] < getHeight() - getPaddingBottom()) {
            return null;
        }

        // Bitmap pixels per screen pixel, taken from the width only; the height uses the same
        // ratio because scaling is uniform.
        float cropRatio = bitmapWidth / (rect[2] - rect[0]);
        RectF realRect = new RectF();
        // Window edges are offset from the image's top-left corner and scaled to bitmap pixels.
        // Continuing the keepInBounds example at identity, bounds (100,-300,900,1300) give a ratio
        // of 600 / 800 = 0.75 and a crop of (0,300,600,900), the centre square of the 600x1200
        // bitmap.
        realRect.left = (getPaddingLeft() - rect[0]) * cropRatio;
        realRect.top = (getPaddingTop() - rect[1]) * cropRatio;
        realRect.right = (getWidth() - getPaddingRight() - rect[0]) * cropRatio;
        realRect.bottom = (getHeight() - getPaddingBottom() - rect[1]) * cropRatio;

        return realRect;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // The size recorded here drives keepInBounds and getCropRect, so images must be set
        // through this method, and bm must not be null.
        bitmapWidth = bm.getWidth();
        bitmapHeight = bm.getHeight();
    }

    public float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reads only the x scale entry; the gestures and keepInBounds never rotate or skew, so it
        // equals the zoom factor.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Called on MatrixAnimator's thread, where invalidate may not be used; postInvalidate may be
     * called from any thread.
     */
    @Override
    public void onMatrixUpdate(Matrix newmatrix) {
        // redraw with the updated matrix
        postInvalidate();
    }


}
