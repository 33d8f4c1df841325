/*
 * List of float arrays that counts as default when null or empty.
 */
package com.cydelor.render.param;

import java.util.ArrayList;
import java.util.List;

public class ParamPointArrays extends ParamBase {

    public List<float[]> points = new ArrayList<>();

    @Override
    public boolean isDefault() {
        return points == null || points.isEmpty();
    }
}
