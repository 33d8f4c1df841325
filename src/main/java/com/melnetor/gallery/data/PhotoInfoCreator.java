package com.melnetor.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

class PhotoInfoCreator implements Parcelable.Creator<PhotoInfo> {
    @Override
    public PhotoInfo createFromParcel(Parcel in) {
        return new PhotoInfo(in);
    }

    @Override
    public PhotoInfo[] newArray(int size) {
        return new PhotoInfo[size];
    }
}
