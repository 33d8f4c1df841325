/*
 * Pairs an adjust type, starting at -1, with an integer progress; getAdjustValue converts the pair
 * through AdjustMapper.mapByType on every call instead of storing a result, and isDefault is
 * always false.
 */
package com.cydelor.render.param;

import com.cydelor.f.render.AdjustMapper;

public class ParamColorAdjust extends ParamBase {

    public int adjustType = -1;
    public int adjustProgress = 0;

    public float getAdjustValue() {
        return AdjustMapper.mapByType(adjustType, adjustProgress);
    }

    @Override
    public String toString() {
        return "ParamColorAdjust{" +
                "adjustType=" + adjustType +
                ", adjustProgress=" + adjustProgress +
                '}';
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
