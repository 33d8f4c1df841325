/*
 * Names an animation, its resource directory and an int type, and parcels them as two strings
 * followed by an int. A new instance starts with null strings and type 0. The Parcel constructor,
 * called by StaticAnimationCreator, restores the three values in the order writeToParcel emits
 * them. StaticElement embeds one of these through writeParcelable.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticAnimation implements Parcelable {
    public static final Creator<StaticAnimation> CREATOR = new StaticAnimationCreator();
    private String name = null;
    private String resourceDirectory = null;
    private int type = 0;

    protected StaticAnimation(Parcel in) {
        name = in.readString();
        resourceDirectory = in.readString();
        type = in.readInt();
    }

    public StaticAnimation() {
    }

    public String getName() {
        return name;
    }

    public String getResourceDirectory() {
        return resourceDirectory;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceDirectory(String resourceDirectory) {
        this.resourceDirectory = resourceDirectory;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(resourceDirectory);
        dest.writeInt(type);
    }

}
