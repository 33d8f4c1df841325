/*
 * Resource path, alpha and eight corner values in the 0 to 1 range; isDefault is true while
 * resPath is null or empty.
 */
package com.cydelor.render.param;

import android.text.TextUtils;

import java.util.Arrays;

public class ParamMuscle extends ParamBase {

    public String resPath;
    public float alpha = 1.0f;
    public float[] corners = {0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f};

    private float[] vertexCorners = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};

    @Override
    public boolean isDefault() {
        return TextUtils.isEmpty(resPath);
    }

    /**
     * Maps each corner with v*2-1, e.g. 0.5 to 0, 0 to -1 and 1 to 1; a null or non-8-entry
     * corners array yields all zeros. The same private array is returned on every call, so a later
     * call overwrites values a caller still holds.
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
