/*
 * Builds ComposeBean objects for Android unparceling through its Parcel constructor, and allocates
 * ComposeBean arrays of a requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ComposeBeanCreator implements Parcelable.Creator<ComposeBean>
{
    @Override
    public ComposeBean createFromParcel(Parcel source)
    {
        return new ComposeBean(source);
    }

    @Override
    public ComposeBean[] newArray(int size)
    {
        return new ComposeBean[size];
    }
}
