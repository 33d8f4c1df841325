/*
 * Rebuilds ComposeBean.Layer objects from a Parcel through the Layer constructor, and allocates
 * Layer arrays of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ComposeLayerCreator implements Parcelable.Creator<ComposeBean.Layer>
{
	@Override
	public ComposeBean.Layer createFromParcel(Parcel source)
	{
		return new ComposeBean.Layer(source);
	}

	@Override
	public ComposeBean.Layer[] newArray(int size)
	{
		return new ComposeBean.Layer[size];
	}
}
