/*
 * Single brightness strength starting at 0.5; isDefault is true exactly when it equals 0.5, so
 * that value counts as unchanged.
 */
package com.cydelor.render.param;

public class ParamBrightNess extends ParamBase {

    public float strength = 0.5f;

    @Override
    public boolean isDefault() {
        return strength == 0.5f;
    }

    @Override
    public String toString() {
        return "ParamBrightNess{" +
                "strength=" + strength +
                '}';
    }
}
