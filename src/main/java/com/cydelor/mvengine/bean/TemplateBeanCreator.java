/*
 * Parcelable creator for TemplateBean: each createFromParcel call builds a new TemplateBean from
 * the Parcel, and newArray returns an all-null array.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateBeanCreator implements Parcelable.Creator<TemplateBean> {
    TemplateBeanCreator() {
    }

    @Override
    public TemplateBean createFromParcel(Parcel parcel) {
        return new TemplateBean(parcel);
    }

    @Override
    public TemplateBean[] newArray(int i) {
        return new TemplateBean[i];
    }
}
