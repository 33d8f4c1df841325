/*
 * Rebuilds StaticAnimation objects from a Parcel through its protected constructor, and allocates
 * arrays of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticAnimationCreator implements Parcelable.Creator<StaticAnimation>
{
	@Override
	public StaticAnimation createFromParcel(Parcel source)
	{
		return new StaticAnimation(source);
	}

	@Override
	public StaticAnimation[] newArray(int size)
	{
		return new StaticAnimation[size];
	}
}
