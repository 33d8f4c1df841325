/*
 * Rebuilds LayersBean instances from a Parcel through its protected constructor, and allocates
 * LayersBean arrays of the given size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LayersBeanCreator implements Parcelable.Creator<LayersBean> {
     @Override
     public LayersBean createFromParcel(Parcel source) {
         return new LayersBean(source);
     }

     @Override
     public LayersBean[] newArray(int size) {
         return new LayersBean[size];
     }
}
