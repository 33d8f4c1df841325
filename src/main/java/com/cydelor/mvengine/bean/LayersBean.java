/*
 * Pairs a layer type and path with a replacePath, and carries the three strings across a Parcel in
 * the order type, path, replacePath. The public no-argument constructor leaves all three null. The
 * protected constructor, reached through LayersBeanCreator, reads them back in the same order
 * writeToParcel wrote them.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayersBean implements Parcelable {
    public static final Creator<LayersBean> CREATOR = new LayersBeanCreator();
    private String type;
    private String path;
    private String replacePath;

    protected LayersBean(Parcel in) {
        type = in.readString();
        path = in.readString();
        replacePath = in.readString();
    }

    public LayersBean() {
    }

    public String getPath() {
        return path;
    }

    public String getReplacePath() {
        return replacePath;
    }

    public String getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReplacePath(String replacePath) {
        this.replacePath = replacePath;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(path);
        dest.writeString(replacePath);
    }
}
