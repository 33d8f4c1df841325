/*
 * Same corner scheme as ParamMuscle, plus an extra path, a mode and an enabled flag; isDefault
 * depends only on resPath, and toString leaves out the three added fields.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

import java.util.Arrays;

public class ParamMuscleExt extends ParamBase {

    public String resPath;
    public String extraPath;
    public float alpha = 1.0f;
    public int mode = 0;
    public boolean enabled = false;
    public float[] corners = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};

    private float[] vertexCorners = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(resPath);
    }

    /**
     * Converts with v*2-1, so the default 0.5 becomes 0 and 1 becomes 1; a null or wrong-length
     * corners array gives eight zeros. The returned array is reused, so each call overwrites the
     * previous result.
     */
    public float[] computeVertexCorners() {
        if (corners != null && corners.length == 8) {
            for (int index = 0; index < 8; index++) {
                // 0~1 映射到 -1~1
                vertexCorners[index] = corners[index] * 2.0f - 1.0f;
            }
        } else {
            for (int index = 0; index < 8; index++) {
                vertexCorners[index] = 0;
            }
        }
        return vertexCorners;
    }

    @Override
    public String toString() {
        return "ParamMuscle{" +
                "resPath='" + resPath + '\'' +
                ", alpha=" + alpha +
                ", corners=" + Arrays.toString(corners) +
                ", vertexCorner=" + Arrays.toString(vertexCorners) +
                '}';
    }
}
