/*
 * Two beauty strengths; isDefault treats any value at or below zero as off, so a fresh instance
 * (both 0) and negative values both count as default.
 */
package com.cydelor.render.param;

public class ParamBeautyGPU extends ParamBase {

    public float whiteStrength;
    public float beautyStrength;

    @Override
    public boolean isDefault() {
        return whiteStrength <= 0 && beautyStrength <= 0;
    }

    @Override
    public String toString() {
        return "ParamBeautyGPU{" +
                "whiteStrength=" + whiteStrength +
                ", beautyStrength=" + beautyStrength +
                '}';
    }
}
