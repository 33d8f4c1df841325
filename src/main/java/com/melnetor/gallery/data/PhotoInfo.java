/*
 * Holds one gallery media entry (id, path, date, bucket and UI flags), and lets it be sent in a
 * Parcel, sorted and compared. Only date_added, _id, _bucket_id and _data go into a Parcel,
 * written by writeToParcel and read back in the same order by the Parcel constructor. uri, mName
 * and the flags are not written, so a rebuilt copy has isEnable true and isLoading and isSelected
 * false. Equality and hashing both depend only on _data.
 */
package com.melnetor.gallery.data;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PhotoInfo implements Parcelable, Comparable<PhotoInfo> {

    public static PhotoInfo build() {
        return new PhotoInfo();
    }
    // id
    public int _id;

    /**
     * 预览图uri
     */
    public Uri uri;

    /**
     * 预览图或视频路径
     */
    public String _data;

    /** 创建时间 */
    public long date_added;

    /** 所属bucket(文件夹)id */
    public int _bucket_id;

    /** 是否可用 */
    public boolean isEnable = true;

    public String mName;

    /** 视频是否在加载 */
    public boolean isLoading;

    /** 是否选中 */
    public boolean isSelected = false;

    public PhotoInfo() {
    }

    /**
     * Reads long, int, int, string in exactly the order writeToParcel writes them. Any change to
     * one method must be matched in the other.
     */
    public PhotoInfo(Parcel in) {
        date_added = in.readLong();
        _id = in.readInt();
        _bucket_id = in.readInt();
        _data = in.readString();
    }

    public static final Creator<PhotoInfo> CREATOR = new PhotoInfoCreator();

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof PhotoInfo) {
            return equals((PhotoInfo) obj);
        }

        // Reached only for null or non-PhotoInfo arguments, where Object identity always gives
        // false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return _data == null ? 0 : _data.hashCode();
    }

    /**
     * Two entries are equal only when both have a non-empty _data path and the paths match. An
     * entry with null or empty _data equals no PhotoInfo, not even itself.
     */
    private boolean equals(PhotoInfo obj) {
        if (obj == null) {
            return false;
        }

        if (!TextUtils.isEmpty(_data) && !TextUtils.isEmpty(obj._data)) {
            return _data.equals(obj._data);
        }

        return false;
    }

    public boolean isVideo() {
        return getType() == Type.VIDEO;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date_added);
        dest.writeInt(_id);
        dest.writeInt(_bucket_id);
        dest.writeString(_data);
    }

    /**
     * Returns Type.PHOTO here, so isVideo is false unless getType is overridden.
     */
    public int getType() {
        return Type.PHOTO;
    }

    public int getSpanSize() {
        return 1;
    }

    /**
     * Sorts newest first: a larger date_added comes earlier, so 200 sorts before 100. Equal dates
     * and a null argument both give 0.
     */
    @Override
    public int compareTo(PhotoInfo o) {
        if (o == null) {
            return 0;
        }

        if (date_added > o.date_added) {
            return -1;
        }

        if (date_added < o.date_added) {
            return 1;
        }

        return 0;
    }

    public String getPath() {
        return _data;
    }

    /**
     * A null argument leaves _data unchanged. Returning this allows chained calls such as
     * PhotoInfo.build().setData(path).
     */
    public PhotoInfo setData(String str) {
        if (str == null)
            return this;
        _data = str;
        return this;
    }
}
