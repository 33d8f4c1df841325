/*
 * Holds a composition description (a float version, lifetime, fps, w, h and an ordered list of
 * Layer entries) and carries it across Android Parcel boundaries. writeToParcel writes the scalars
 * first and then the layer list through writeTypedList, which calls each Layer's own
 * writeToParcel. The Parcel constructor reads the same values back in the same order, using
 * Layer.CREATOR to rebuild each layer. The write order and the read order must stay matched in
 * both classes, or later reads shift and values land in the wrong fields.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ComposeBean implements Parcelable {
    /**
     * Android looks up this static field when unparceling; it hands off to ComposeBeanCreator,
     * which calls the protected Parcel constructor.
     */
    public static final Creator<ComposeBean> CREATOR = new ComposeBeanCreator();
    private float version;
    private int lifetime;
    private int w;
    private int h;
    private int fps;
    /**
     * The empty list is only an initial value: the Parcel constructor replaces it with what
     * createTypedArrayList returns, and setLayers stores whatever it is given, null included.
     */
    private List<Layer> layers = new ArrayList<>();

    protected ComposeBean(Parcel in) {
        version = in.readFloat();
        lifetime = in.readInt();
        w = in.readInt();
        h = in.readInt();
        fps = in.readInt();
        // Must mirror writeToParcel exactly: one float, four ints, then the typed list.
        layers = in.createTypedArrayList(Layer.CREATOR);
    }

    public int getFps() {
        return fps;
    }

    public int getH() {
        return h;
    }

    /**
     * Returns the held list itself, so changes a caller makes show up in this bean.
     */
    public List<Layer> getLayers() {
        return layers;
    }

    public int getLifetime() {
        return lifetime;
    }

    public float getVersion() {
        return version;
    }

    public int getW() {
        return w;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setLayers(List<Layer> layers) {
        this.layers = layers;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public void setVersion(float version) {
        this.version = version;
    }

    public void setW(int w) {
        this.w = w;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(version);
        dest.writeInt(lifetime);
        dest.writeInt(w);
        dest.writeInt(h);
        dest.writeInt(fps);
        dest.writeTypedList(layers);
    }

    /**
     * One layer entry, parceled as index, type, path, rect and blend in that fixed order.
     */
    public static class Layer implements Parcelable {
        public static final Creator<Layer> CREATOR = new ComposeLayerCreator();
        private int index;
        private String type;
        private String path;
        private int[] rect;
        private int blend;


        protected Layer(Parcel in) {
            index = in.readInt();
            type = in.readString();
            path = in.readString();
            // createIntArray pairs with writeIntArray, so a rect written as null is read back as
            // null.
            rect = in.createIntArray();
            blend = in.readInt();
        }

        public int getBlend() {
            return blend;
        }

        public int getIndex() {
            return index;
        }

        public String getPath() {
            return path;
        }

        public int[] getRect() {
            return rect;
        }

        public String getType() {
            return type;
        }

        public void setBlend(int blend) {
            this.blend = blend;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRect(int[] rect) {
            this.rect = rect;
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
            dest.writeInt(index);
            dest.writeString(type);
            dest.writeString(path);
            dest.writeIntArray(rect);
            dest.writeInt(blend);
        }
    }
}
