/*
 * Serializable snapshot of face-tracking results: rotation, tracking type, face count, face
 * rectangle, angles, several landmark sets and iris data. The copy constructor takes its values
 * from FaceParams and gives each array its own storage, so later changes to the source arrays do
 * not reach this object; arrays that are null in the source stay null here. The no-argument
 * constructor leaves every array null and every int zero, for callers that fill the fields
 * themselves.
 */
package com.cydelor.render.param;

import com.cydelor.f.face.FaceParams;

import java.io.Serializable;
import java.util.Arrays;

public class ParamNormalizedFace implements Serializable {

    /**
     * Taken from FaceParams.rotation by the copy constructor.
     */
    public int normalizedPicRotation = 0;

    /**
     * 人脸跟踪的类型
     */
    public int type;

    /**
     * Integer parameters copied element by element from FaceParams.params; null when the source
     * has none.
     */
    public int[] params;

    /**
     * 检测到的人脸个数
     */
    public int count;

    /**
     * 人脸框坐标
     */
    public float[] faceRect;

    /**
     * 人脸角度
     */
    public float[] euler;

    /**
     * 人脸106个关键点
     */
    public float[] marks106;

    /**
     * 人脸66个关键点
     */
    public float[] marks66;

    /**
     * 人脸3D关键点
     */
    public float[] marks3D;

    /**
     * Copied from FaceParams.transAndScale, with the source array's length.
     */
    public float[] transAndScale;

    /**
     * 左眼瞳孔关键点
     */
    public float[] marksIris20Left;

    /**
     * 右眼瞳孔关键点
     */
    public float[] marksIris20Right;

    /**
     * 瞳孔检测结果数据
     */
    public boolean[] hasIris;

    /**
     * Prints every array with Arrays.toString, which shows a null field as the text null; hasIris
     * appears under the label irisEnabled.
     */
    @Override
    public String toString() {
        return "ParamNormalizedFace{" +
                "normalizedPicRotation=" + normalizedPicRotation +
                ", type=" + type +
                ", params=" + Arrays.toString(params) +
                ", count=" + count +
                ", faceRect=" + Arrays.toString(faceRect) +
                ", euler=" + Arrays.toString(euler) +
                ", marks106=" + Arrays.toString(marks106) +
                ", marks66=" + Arrays.toString(marks66) +
                ", marks3D=" + Arrays.toString(marks3D) +
                ", transAndScale=" + Arrays.toString(transAndScale) +
                ", marksIris20Left=" + Arrays.toString(marksIris20Left) +
                ", marksIris20Right=" + Arrays.toString(marksIris20Right) +
                ", irisEnabled=" + Arrays.toString(hasIris) +
                '}';
    }

    /**
     * 通过人脸参数复制构造
     */
    public ParamNormalizedFace(FaceParams faceParams) {
        normalizedPicRotation = faceParams.rotation;
        type = faceParams.type;
        count = faceParams.count;
        // Each array is copied only when present, so a null source array leaves the field null
        // rather than empty, and readers must null-check every array.
        if (faceParams.params != null) {
            params = new int[faceParams.params.length];
            // A new array of the same length filled by System.arraycopy is independent of the
            // source, e.g. a 4-entry source keeps its four values here even if the source is later
            // changed.
            System.arraycopy(faceParams.params, 0, params, 0, faceParams.params.length);
        }
        if (faceParams.faceRect != null) {
            faceRect = new float[faceParams.faceRect.length];
            System.arraycopy(faceParams.faceRect, 0, faceRect, 0, faceParams.faceRect.length);
        }
        if (faceParams.euler != null) {
            euler = new float[faceParams.euler.length];
            System.arraycopy(faceParams.euler, 0, euler, 0, faceParams.euler.length);
        }
        if (faceParams.marks106 != null) {
            marks106 = new float[faceParams.marks106.length];
            System.arraycopy(faceParams.marks106, 0, marks106, 0, faceParams.marks106.length);
        }
        if (faceParams.marks66 != null) {
            marks66 = new float[faceParams.marks66.length];
            System.arraycopy(faceParams.marks66, 0, marks66, 0, faceParams.marks66.length);
        }
        if (faceParams.marks3D != null) {
            marks3D = new float[faceParams.marks3D.length];
            System.arraycopy(faceParams.marks3D, 0, marks3D, 0, faceParams.marks3D.length);
        }
        if (faceParams.transAndScale != null) {
            transAndScale = new float[faceParams.transAndScale.length];
            System.arraycopy(faceParams.transAndScale, 0, transAndScale, 0, faceParams.transAndScale.length);
        }

        if (faceParams.marksIris20Left != null) {
            marksIris20Left = new float[faceParams.marksIris20Left.length];
            System.arraycopy(faceParams.marksIris20Left, 0, marksIris20Left, 0, faceParams.marksIris20Left.length);
        }

        if (faceParams.marksIris20Right != null) {
            marksIris20Right = new float[faceParams.marksIris20Right.length];
            System.arraycopy(faceParams.marksIris20Right, 0, marksIris20Right, 0, faceParams.marksIris20Right.length);
        }


        // hasIris is copied the same way as the float arrays, into a new boolean array of the
        // source length.
        if (faceParams.hasIris != null) {
            hasIris = new boolean[faceParams.hasIris.length];
            System.arraycopy(faceParams.hasIris, 0, hasIris, 0, faceParams.hasIris.length);
        }

    }

    /**
     * Leaves rotation, type and count at 0 and every array null.
     */
    public ParamNormalizedFace() {

    }

}
