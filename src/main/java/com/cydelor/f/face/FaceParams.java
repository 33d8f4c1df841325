/*
 * Takes a snapshot of face data from a ParamNormalizedFace. Rotation, type and count are copied as
 * plain values. Each array is copied into a new array of the same length, so later writes to the
 * source arrays do not reach this object. Any source array that is null stays null here.
 */
package com.cydelor.f.face;

import com.cydelor.render.param.ParamNormalizedFace;

public class FaceParams {
    public int rotation = 0;
    public int type;
    public int count;
    public int[] params;
    public float[] faceRect;
    public float[] euler;
    public float[] marks106;
    public float[] marks66;
    public float[] marks3D;
    public float[] transAndScale;
    public float[] marksIris20Left;
    public float[] marksIris20Right;
    public boolean[] hasIris;

    /**
     * param must not be null; the first field read would throw a NullPointerException.
     */
    public FaceParams(ParamNormalizedFace param){
        rotation = param.normalizedPicRotation;
        type = param.type;
        this.count = param.count;

        // Every array below follows the same pattern; an empty source array becomes a new empty
        // array, not null.
        if(param.params != null){
            params = new int[param.params.length];
            System.arraycopy(param.params, 0, params, 0, param.params.length);
        }

        if(param.faceRect != null){
            faceRect = new float[param.faceRect.length];
            System.arraycopy(param.faceRect, 0, faceRect, 0, param.faceRect.length);
        }

        if(param.euler != null){
            euler = new float[param.euler.length];
            System.arraycopy(param.euler, 0, euler, 0, param.euler.length);
        }

        if(param.marks106 != null){
            marks106 = new float[param.marks106.length];
            System.arraycopy(param.marks106, 0, marks106, 0, param.marks106.length);
        }

        if(param.marks66 != null){
            marks66 = new float[param.marks66.length];
            System.arraycopy(param.marks66, 0, marks66, 0, param.marks66.length);
        }

        if(param.marks3D != null){
            marks3D = new float[param.marks3D.length];
            System.arraycopy(param.marks3D, 0, marks3D, 0, param.marks3D.length);
        }

        if(param.transAndScale != null){
            transAndScale = new float[param.transAndScale.length];
            System.arraycopy(param.transAndScale, 0, transAndScale, 0, param.transAndScale.length);
        }

        if(param.marksIris20Left != null){
            marksIris20Left = new float[param.marksIris20Left.length];
            System.arraycopy(param.marksIris20Left, 0, marksIris20Left, 0, param.marksIris20Left.length);
        }

        if(param.marksIris20Right != null){
            marksIris20Right = new float[param.marksIris20Right.length];
            System.arraycopy(param.marksIris20Right, 0, marksIris20Right, 0, param.marksIris20Right.length);
        }

        // The boolean flags are copied the same way as the float arrays, element for element.
        if(param.hasIris != null){
            hasIris = new boolean[param.hasIris.length];
            System.arraycopy(param.hasIris, 0, hasIris, 0, param.hasIris.length);
        }
    }
}
