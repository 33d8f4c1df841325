/*
 * Callback that receives the target matrix after each animation frame's values are written.
 */
package com.cydelor.transform;

import android.graphics.Matrix;

public interface MatrixUpdateListener {
    void onMatrixUpdate(Matrix updated);
}
