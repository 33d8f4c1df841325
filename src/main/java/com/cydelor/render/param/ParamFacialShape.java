/*
 * Nine integer face-shaping levels, all starting at 0 and stored as given with no range checks.
 * isDefault is always false, so the object is not reported as default even when every level is 0.
 */
package com.cydelor.render.param;

public class ParamFacialShape extends ParamBase {

    /**
     * 大小脸
     */
    public int faceShortLevel = 0;

    /**
     * 瘦脸
     */
    public int faceSmallLevel = 0;

    /**
     * 大眼
     */
    public int eyeEnlargeLevel = 0;

    /**
     * 眼睛角度
     */
    public int eyeSlantLevel = 0;

    /**
     * 小鼻
     */
    public int noseNarrowLevel = 0;

    /**
     * 鼻子长度
     */
    public int noseLongLevel = 0;

    /**
     * 额头
     */
    public int foreHeadLevel = 0;

    /**
     * 嘴唇大小
     */
    public int mouthSizeLevel = 0;

    /**
     * 微笑嘴型大小
     */
    public int smileLevel = 0;

    /**
     * Prints all nine levels in declaration order.
     */
    @Override
    public String toString() {
        return "ParamFacialShape{" +
                "faceShortLevel=" + faceShortLevel +
                ", faceSmallLevel=" + faceSmallLevel +
                ", eyeEnlargeLevel=" + eyeEnlargeLevel +
                ", eyeSlantLevel=" + eyeSlantLevel +
                ", noseNarrowLevel=" + noseNarrowLevel +
                ", noseLongLevel=" + noseLongLevel +
                ", foreHeadLevel=" + foreHeadLevel +
                ", mouthSizeLevel=" + mouthSizeLevel +
                ", smileLevel=" + smileLevel +
                '}';
    }

    @Override
    public boolean isDefault() {
        return false;
    }
}
