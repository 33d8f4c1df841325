/*
 * Describes a template as a float version and an ordered list of Elements. Each element holds a
 * float size array, a key, an image string, an index, an editable int, a start and a duration. The
 * outer writeToParcel writes the version and then the list through writeTypedList, which calls
 * each element's writeToParcel. The Parcel constructor reads both back through Elements.CREATOR in
 * the same order. Both classes have only a Parcel constructor, so instances are built from a
 * Parcel.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TemplateBean implements Parcelable {
    /**
     * Android uses this static field to unparcel; it hands off to TemplateBeanCreator.
     */
    public static final Creator<TemplateBean> CREATOR = new TemplateBeanCreator();
    private float version;
    /**
     * The empty list is only an initial value: the Parcel constructor overwrites it with the
     * result of createTypedArrayList.
     */
    private List<Elements> elements = new ArrayList<>();

    protected TemplateBean(Parcel in) {
        version = in.readFloat();
        elements = in.createTypedArrayList(Elements.CREATOR);
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Elements> getElements() {
        return elements;
    }

    public float getVersion() {
        return version;
    }

    public void setElements(List<Elements> elements) {
        this.elements = elements;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(version);
        dest.writeTypedList(elements);
    }

    /**
     * One template element, parceled as size, key, image, index, editable, start and duration in
     * that fixed order.
     */
    public static class Elements implements Parcelable {
        /**
         * Unparceling goes through TemplateElementsCreator, which TemplateBean's constructor
         * reaches via this field.
         */
        public static final Creator<Elements> CREATOR = new TemplateElementsCreator();
        private float[] size;
        private String key;
        private String image;
        private int index;
        /**
         * Kept as a plain int and passed through unchanged; nothing here limits it to 0 or 1.
         */
        private int editable;
        private int start;
        private int duration;

        protected Elements(Parcel in) {
            // createFloatArray pairs with writeFloatArray, so a size written as null comes back
            // null.
            size = in.createFloatArray();
            key = in.readString();
            image = in.readString();
            index = in.readInt();
            editable = in.readInt();
            start = in.readInt();
            duration = in.readInt();
        }

        public int getDuration() {
            return duration;
        }

        public int getEditable() {
            return editable;
        }

        public String getImage() {
            return image;
        }

        public int getIndex() {
            return index;
        }

        public String getKey() {
            return key;
        }

        public float[] getSize() {
            return size;
        }

        public int getStart() {
            return start;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEditable(int editable) {
            this.editable = editable;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSize(float[] size) {
            this.size = size;
        }

        public void setStart(int start) {
            this.start = start;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match the Elements Parcel constructor field for field.
            dest.writeFloatArray(size);
            dest.writeString(key);
            dest.writeString(image);
            dest.writeInt(index);
            dest.writeInt(editable);
            dest.writeInt(start);
            dest.writeInt(duration);
        }
    }
}
