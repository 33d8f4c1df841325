/*
 * Animates a Matrix from its current values toward another matrix over 300 ms with deceleration,
 * writing each frame into the target in place and notifying an optional listener.
 */
package com.cydelor.transform;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.animation.DecelerateInterpolator;

public class MatrixAnimator implements ValueAnimator.AnimatorUpdateListener {
    private ValueAnimator animator = null;
    private Matrix target = null;
    private MatrixUpdateListener listener = null;
    private float[] delta = new float[9];
    private float[] startValues = new float[9];
    private float[] endValues = new float[9];
    private float[] currentValues = new float[9];

    public MatrixAnimator() {
        animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(this);
    }

    public boolean isRunning() {
        return animator.isRunning();
    }

    public void cancel() {
        animator.cancel();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float t = (Float) animation.getAnimatedValue();
        for (int i = 0; i < 9; ++i) {
            // Linear blend of all nine entries, perspective ones included, at the eased t; e.g. a
            // scale going from 1 to 2 is 1.5 at t 0.5.
            currentValues[i] = startValues[i] + delta[i] * t;
        }
        target.setValues(currentValues);
        if (listener != null) {
            listener.onMatrixUpdate(target);
        }
    }

    public void animate(Matrix target, Matrix next, MatrixUpdateListener listener) {
        if (isRunning()) {
            // Cancelling leaves the target at whatever frame it reached, and that frame becomes
            // the new start.
            cancel();
        }
        this.listener = listener;
        this.target = target;

        target.getValues(startValues);
        // next is read only here, so changing it afterwards does not affect the running animation.
        next.getValues(endValues);
        for (int i = 0; i < 9; ++i) {
            delta[i] = endValues[i] - startValues[i];
        }

        animator.start();
    }
}
