/*
 * Parcelable creator for StaticConstraintDetail: createFromParcel rebuilds one through its Parcel
 * constructor, and newArray returns an all-null array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticConstraintDetailCreator implements Parcelable.Creator<StaticConstraintDetail> {
    StaticConstraintDetailCreator() {
    }

    @Override
    public StaticConstraintDetail createFromParcel(Parcel parcel) {
        return new StaticConstraintDetail(parcel);
    }

    @Override
    public StaticConstraintDetail[] newArray(int i) {
        return new StaticConstraintDetail[i];
    }
}
