/*
 * Parcelable creator for StaticElement that rebuilds an instance through its Parcel constructor
 * and, in newArray, allocates an all-null array of the given length.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticElementCreator implements Parcelable.Creator<StaticElement> {
    StaticElementCreator() {
    }

    @Override
    public StaticElement createFromParcel(Parcel parcel) {
        return new StaticElement(parcel);
    }

    @Override
    public StaticElement[] newArray(int i) {
        return new StaticElement[i];
    }
}
