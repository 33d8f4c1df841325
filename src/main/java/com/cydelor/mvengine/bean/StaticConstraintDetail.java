/*
 * Holds a constant and a percentage, which default to 0 and 1, and parcels them as two floats with
 * constant first. The Parcel constructor reads them in that same order; swapping either side would
 * silently exchange the two values.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticConstraintDetail implements Parcelable {
    /**
     * Android reaches creation from a Parcel through this static field, which hands off to
     * StaticConstraintDetailCreator.
     */
    public static final Creator<StaticConstraintDetail> CREATOR = new StaticConstraintDetailCreator();
    private float constant = 0.0f;
    private float percentage = 1.0f;

    public StaticConstraintDetail() {
    }

    protected StaticConstraintDetail(Parcel in) {
        constant = in.readFloat();
        percentage = in.readFloat();
    }

    public float getConstant() {
        return constant;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setConstant(float constant) {
        this.constant = constant;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(constant);
        dest.writeFloat(percentage);
    }

}
