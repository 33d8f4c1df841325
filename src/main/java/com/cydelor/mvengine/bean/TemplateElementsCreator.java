/*
 * Parcelable creator for the nested TemplateBean.Elements type: createFromParcel builds one
 * through its Parcel constructor, and newArray returns an all-null array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateElementsCreator implements Parcelable.Creator<TemplateBean.Elements> {
    TemplateElementsCreator() {
    }

    @Override
    public TemplateBean.Elements createFromParcel(Parcel parcel) {
        return new TemplateBean.Elements(parcel);
    }

    @Override
    public TemplateBean.Elements[] newArray(int i) {
        return new TemplateBean.Elements[i];
    }
}
