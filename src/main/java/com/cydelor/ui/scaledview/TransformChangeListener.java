package com.cydelor.ui.scaledview;

import android.graphics.Matrix;

import com.cydelor.transform.MatrixUpdateListener;

/**
 * Redraws the owning view each time the handler reports a matrix change.
 */
class TransformChangeListener implements MatrixUpdateListener {

    final TouchScaleHandler view;

    TransformChangeListener(TouchScaleHandler handler) {
        this.view = handler;
    }

    @Override
    public void onMatrixUpdate(Matrix matrix) {
        view.view.invalidate();
    }
}
