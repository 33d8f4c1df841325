/*
 * Image view whose drawing goes through a user-controlled Matrix on top of its normal scaling, so
 * one finger pans and two fingers pan and pinch-zoom up to 3x. The padding marks a box the image
 * must keep covering. When a gesture ends, adjustToBounds maps the image's on-screen edges through
 * the matrix and animates a shift back to the box edges, or animates a reset to identity if the
 * image became smaller than the box. getCropRect uses the same edge mapping to turn the box into
 * bitmap pixels. MatrixAnimator drives the animations and redraws through onMatrixUpdate.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.editor.fixedcrop.MatrixAnimator;

public class ScaledImageView extends AppCompatImageView implements
        MatrixAnimator.MatrixUpdateListener {

    /**
     * Static and shared by every instance: the first init converts this dp value to pixels once,
     * guarded by needsDensityScale.
     */
    private static int defaultPadding = 50;

    private static boolean needsDensityScale = true;

    protected MatrixAnimator matrixHelper = null;

    private boolean pointerDown = false;

    private boolean touched;


    /* <Transformation Matrices> */
    protected Matrix imageMatrix = null;
    /* </Transformation Matrices> */

    /* <Interaction temps> */
    protected float lastX, lastY;
    /**
     * Second-finger position from the previous multi-touch event, used for the pinch delta and
     * distance.
     */
    protected float lastX2, lastY2;
    protected float downX, downY;
    /* </Interaction temps> */

    protected int imageWidth;
    /**
     * Together with imageWidth, the bitmap size recorded by setImageBitmap; both are zero until
     * then.
     */
    protected int imageHeight;

    public ScaledImageView(Context context) {
        super(context);
        init();
    }

    /**
     * MatrixAnimator takes the current and target matrices plus this view as its listener.
     * onTouchEvent ignores input while it runs.
     */
    private void animateMatrix(final Matrix endMatrix) {
        matrixHelper.start(imageMatrix, endMatrix, this);
    }

    private void adjustToBounds() {
        // 有图像不让缩小到框之内
        float[] points =
                new float[]{getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                        getHeight() - getPaddingBottom()};
        // Rebuilds the image's drawn bounds before the user matrix: the bitmap fills the padded
        // box in the constrained direction and overflows, centred on the view, in the other.
        // Example: a 1000 x 1400 view with box 100..900 by 300..1100 and a 1600 x 1200 bitmap. The
        // bitmap is wider than the box, so dw = (int)(1066.7 - 1000) = 66 and the edges become -33
        // and 1033, while top and bottom stay 300 and 1100.
        if (imageWidth / (float) imageHeight < (points[2] - points[0]) / (points[3] - points[1])) {
            int dh =
                    (int) (imageHeight * (points[2] - points[0]) / (float) imageWidth - getHeight());
            points[1] = -dh / 2;
            points[3] = getHeight() + dh / 2;
        } else {
            int dw = (int) (imageWidth * (points[3] - points[1]) / (float) imageHeight - getWidth());
            points[0] = -dw / 2;
            points[2] = getWidth() + dw / 2;
        }
        // Mapping two corners is enough while the matrix holds only translation and scaling, as
        // every change made in this class does.
        imageMatrix.mapPoints(points);
        // If the mapped image is narrower or shorter than the box, no shift can cover it, so the
        // whole transform animates back to identity.
        if (!(getWidth() - (getPaddingLeft() + getPaddingRight()) <= points[2] - points[0])
                || !(getHeight() - (getPaddingTop() + getPaddingBottom()) <= points[3] - points[1])) {
            resetMatrix();
            return;
        }
        float offx = 0, offy = 0;
        // Each axis snaps only one edge. A gap on the left moves the image left, otherwise a gap
        // on the right moves it right; top and bottom work the same way.
        if (points[0] > getPaddingLeft()) {
            offx = getPaddingLeft() - points[0];
        } else if (points[2] < getWidth() - getPaddingRight()) {
            offx = getWidth() - getPaddingRight() - points[2];
        }
        if (points[1] > getPaddingTop()) {
            offy = getPaddingTop() - points[1];
        } else if (points[3] < getHeight() - getPaddingBottom()) {
            offy = getHeight() - getPaddingBottom() - points[3];
        }
        // No animation starts when the image already covers the box.
        if (Math.abs(offx) > 0 || Math.abs(offy) > 0) {
            Matrix resetImageMatrix = new Matrix(imageMatrix);
            resetImageMatrix.postTranslate(offx, offy);
            animateMatrix(resetImageMatrix);
        }
    }

    private void init() {

        imageMatrix = new Matrix();

        matrixHelper = new MatrixAnimator();

        if (needsDensityScale) {
            defaultPadding = ThreadUtils.dpToPx(getContext(), defaultPadding);
            needsDensityScale = false;
        }
    }

    /**
     * values must hold the nine Matrix entries; no redraw is requested here.
     */
    public void setImageValues(float[] values) {
        if (imageMatrix != null) {
            imageMatrix.setValues(values);
        }
    }

    protected boolean onSingleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = downX = event.getX(0);
                lastY = downY = event.getY(0);
                return true;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX(0);
                float y = event.getY(0);
                // Moves are applied as deltas from the previous event, so the image follows the
                // finger without jumping to it.
                float dx = x - lastX;
                float dy = y - lastY;
                imageMatrix.postTranslate(dx, dy);
                lastX = x;
                lastY = y;
                return true;
            // Only UP triggers snapping. Any other action, such as ACTION_CANCEL, returns false
            // and leaves the image where it was dragged.
            case MotionEvent.ACTION_UP:
                adjustToBounds();
                return true;
        }
        return false;
    }

    /**
     * Animates to the identity matrix, back to the view's own scale-type placement.
     */
    public void resetMatrix() {
        Matrix resetImageMatrix = new Matrix();
        animateMatrix(resetImageMatrix);
    }

    public RectF getCropRect() {
        float[] points =
                new float[]{getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                        getHeight() - getPaddingBottom()};
        if (imageWidth / (float) imageHeight < (points[2] - points[0]) / (points[3] - points[1])) {
            int dh =
                    (int) (imageHeight * (points[2] - points[0]) / (float) imageWidth - getHeight());
            points[1] = -dh / 2;
            points[3] = getHeight() + dh / 2;
        } else {
            int dw = (int) (imageWidth * (points[3] - points[1]) / (float) imageHeight - getWidth());
            points[0] = -dw / 2;
            points[2] = getWidth() + dw / 2;
        }
        imageMatrix.mapPoints(points);
        // Returns null unless the mapped image covers the box on all four sides.
        if (!(points[0] <= getPaddingLeft()) || !(points[2] >= getWidth() - getPaddingRight())
                || !(points[1] <= getPaddingTop()) || !(points[3] >= getHeight() - getPaddingBottom())) {
            return null;
        }

        // Bitmap pixels per view pixel. Continuing the adjustToBounds example with an identity
        // matrix, scale = 1600 / 1066 ≈ 1.5, so the crop runs from about 200 to 1400 across and 0
        // to 1200 down, a centred 1200 x 1200 square.
        float scale = imageWidth / (float) (points[2] - points[0]);

        RectF ret = new RectF();


        ret.left = (getPaddingLeft() - points[0]) * scale;
        ret.top = (getPaddingTop() - points[1]) * scale;
        ret.right = (getWidth() - getPaddingRight() - points[0]) * scale;
        ret.bottom = (getHeight() - getPaddingBottom() - points[1]) * scale;

        return ret;
    }

    /**
     * Returns a fresh nine-value copy of the matrix, all zeros if imageMatrix is null;
     * setImageValues accepts the same array back.
     */
    public float[] getImageViewCanvas() {
        float[] values = new float[9];
        if (imageMatrix != null) {
            imageMatrix.getValues(values);
        }
        return values;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Concatenating before super.onDraw applies the user matrix on top of the image view's own
        // drawable matrix.
        canvas.concat(imageMatrix);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // don't handle touches when in the middle of an animation
        if (matrixHelper.isRunning()) {
            return false;
        }

        boolean consumed = super.onTouchEvent(event);

        if (consumed) {
            return true;
        }

        int pointerCount = event.getPointerCount();

        // With three or more pointers no case matches, consumed stays false and the event is
        // declined.
        switch (pointerCount) {

            case 1:
                // A single-pointer stream is handled only after its own ACTION_DOWN. A pinch
                // clears pointerDown, so once one finger lifts, the remaining finger's moves are
                // ignored instead of being measured from positions recorded during the pinch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pointerDown = true;
                } else if (!pointerDown) {
                    return false;
                }

                // touched is only ever set and never cleared, so isTouched reports whether the
                // user has interacted at any time.
                touched = true;
                consumed = onSingleTouch(event);
                break;

            case 2:
                if (pointerDown) {
                    pointerDown = false;
                }

                touched = true;
                consumed = onMultiTouch(event);
                break;
        }

        if (consumed) {
            invalidate();
            return true;
        }

        return false;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // bm must be non-null; its size feeds adjustToBounds and getCropRect.
        imageWidth = bm.getWidth();
        imageHeight = bm.getHeight();
    }

    public boolean isTouched() {
        return touched;
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected boolean onMultiTouch(MotionEvent event) {
        // Masking separates the second pointer's down and up from the plain move.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX(0);
                lastY = event.getY(0);
                lastX2 = event.getX(1);
                lastY2 = event.getY(1);
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX(0);
                float y = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);

                // Pans by the average movement of both fingers, then zooms about their midpoint by
                // the distance ratio.
                float dx = (x - lastX + x2 - lastX2) / 2;
                float dy = (y - lastY + y2 - lastY2) / 2;
                imageMatrix.postTranslate(dx, dy);

                float scaleFactor = getPinchDistanceRatio(x, y, x2, y2);
                imageMatrix
                        .postScale(scaleFactor, scaleFactor, (x + x2) / 2, (y + y2) / 2);
                float scale = getScale(imageMatrix);
                // Clamps the zoom to 3x. At scale 2.4, a pinch from 200 px to 300 px apart gives
                // 3.6, and the extra postScale by 3 / 3.6 brings it back to 3 about the same
                // midpoint.
                if (scale > 3f) {
                    imageMatrix
                            .postScale(3f / scale, 3f / scale, (x + x2) / 2, (y + y2) / 2);
                }
                lastX = x;
                lastY = y;
                lastX2 = x2;
                lastY2 = y2;
                break;
            // Lifting one of two fingers snaps the image back inside the box; this handler always
            // reports the event as consumed.
            case MotionEvent.ACTION_POINTER_UP:
                adjustToBounds();
                break;
        }
        return true;
    }

    /**
     * Entry 0 is the x scale, which equals the zoom while the matrix holds only translation and
     * uniform scaling.
     */
    public float getScale(Matrix imageMatrix) {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        return values[0];
    }


    /**
     * Ratio of current to previous finger distance: a distance that goes from 100 to 150 gives
     * 1.5, which zooms in.
     */
    private float getPinchDistanceRatio(float x, float y, float x2, float y2) {
        double d =
                Math.sqrt(
                        (lastX - lastX2) * (lastX - lastX2) + (lastY - lastY2) * (lastY - lastY2));
        double newD = Math.sqrt((x - x2) * (x - x2) + (y - y2) * (y - y2));
        return (float) (newD / d);
    }

    /**
     * postInvalidate lets the animator report from any thread.
     */
    @Override
    public void onMatrixUpdate(Matrix matrix) {
        postInvalidate();
    }
}
