/*
 * Creates DynamicConfigInfo instances from a Parcel through its protected constructor, and
 * allocates arrays of the given size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicConfigInfoCreator implements Parcelable.Creator<DynamicConfigInfo>
{
	@Override
	public DynamicConfigInfo createFromParcel(Parcel source)
	{
		return new DynamicConfigInfo(source);
	}

	@Override
	public DynamicConfigInfo[] newArray(int size)
	{
		return new DynamicConfigInfo[size];
	}
}
