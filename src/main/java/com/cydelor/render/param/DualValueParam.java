package com.cydelor.render.param;

/**
 * An offset effect: a value array and one weight.
 */
public class DualValueParam extends ParamBase {
    public float[] first;
    public float second;

    @Override
    public boolean isDefault() {
        return first == null;
    }
}
