package com.cydelor.slideplayersdk.param;

import android.graphics.RectF;

import java.util.Objects;

/**
 * A video for a slot, shown from resStart for resDuration milliseconds, with a thumbnail for the
 * time before its first frame. Two params are equal when they name the same layer and slot.
 */
public class SPVideoParam extends SPResParam {
    public String thumbPath;
    public float resStart;
    public float resDuration;
    public RectF cropArea;

    @Override
    public int getResType() {
        return 2;
    }

    public SPVideoParam copy() {
        SPVideoParam param = new SPVideoParam();
        param.layerId = layerId;
        param.resId = resId;
        param.path = path;
        param.thumbPath = thumbPath;
        param.resStart = resStart;
        param.resDuration = resDuration;
        param.cropArea = cropArea == null ? null : new RectF(cropArea);
        return param;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SPVideoParam)) {
            return false;
        }
        SPVideoParam other = (SPVideoParam) o;
        return layerId == other.layerId && Objects.equals(resId, other.resId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(layerId, resId);
    }
}
