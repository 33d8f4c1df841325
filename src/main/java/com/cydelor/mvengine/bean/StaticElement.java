/*
 * Describes one element of a template: ids, an image or media type, local source, target and
 * effect paths, filter settings, timing values, two clip rectangles, a category and video
 * thumbnail paths. It carries all of these across Android Parcels. writeToParcel and the Parcel
 * constructor walk the fields in one fixed sequence, so any field added or moved must be changed
 * in both places at the same position. The transient filter and the two Bitmaps are never written,
 * so they come back null after unparceling. The getters turn raw fields into the values callers
 * use: getType maps the type string to StaticElementType, and getLocalImageEffectPath falls back
 * to the target path.
 */
package com.cydelor.mvengine.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class StaticElement implements Parcelable {
    public static final Creator<StaticElement> CREATOR = new StaticElementCreator();

    public final static int CATEGORY_PORTRAIT = 100;
    public final static int CATEGORY_FACE = 101;
    private String mediaId;
    private String id;
    private String imageId;
    private String refid;
    private float[] contentSize;
    private String keyPath;
    // "media" or "image", see getType()
    private String type;
    private String imageName;
    private StaticAnimation animation;
    /**
     * Starts as NONE, but can become null after unparceling when -1 was written for it.
     */
    private MediaLayerType mediaLayerType = MediaLayerType.NONE;
    /**
     * Public field, so it can change without setLocalImageSrcPath; equals compares it directly.
     */
    public String localImageSrcPath;
    /**
     * Starts as an empty string, which validateTargetImage treats the same as null.
     */
    private String localImageTargetPath = "";
    private String rootPath;
    private int blur;
    private String localImageEffectPath = "";
    private String filterPath;
    private float filterStrength = 1.0f;
    private boolean modelEffect = false;
    private float[] canvasValues;
    private int duration;
    private int start;
    private long clipStart;
    /**
     * The transient fields filter, bitmap and transBmp are not written by writeToParcel, so an
     * unparceled copy has them null.
     */
    private transient Object filter;
    private transient Bitmap bitmap = null;
    private transient Bitmap transBmp = null;
    /**
     * Both rectangles are final and start as the unit square (0,0)-(1,1). Their getters return
     * copies and their setters copy values in, so no caller ever shares these instances.
     */
    private final RectF clipArea = new RectF(0, 0, 1, 1);
    private final RectF thumbnailClipArea = new RectF(0, 0, 1, 1);
    private int category;
    private String localVideoThumbPath = "";
    private String videoThumbPath;
    private float ratio;

    public StaticElement() {
    }

    protected StaticElement(Parcel in) {
        contentSize = in.createFloatArray();
        id = in.readString();
        imageId = in.readString();
        keyPath = in.readString();
        mediaId = in.readString();
        type = in.readString();
        imageName = in.readString();
        // Uses StaticAnimation's class loader so readParcelable can find its CREATOR; an animation
        // written as null comes back as null.
        animation = in.readParcelable(StaticAnimation.class.getClassLoader());
        int layerTypeIndex = in.readInt();
        // The enum travels as its ordinal, with -1 standing for null; for example, ordinal 0 reads
        // back as values()[0]. Both sides must therefore use the same MediaLayerType declaration
        // order.
        mediaLayerType = (layerTypeIndex == -1 ? null : MediaLayerType.values()[layerTypeIndex]);
        localImageSrcPath = in.readString();
        localImageTargetPath = in.readString();
        rootPath = in.readString();
        refid = in.readString();
        blur = in.readInt();
        localImageEffectPath = in.readString();
        filterPath = in.readString();
        filterStrength = in.readFloat();
        // Only an exact 1 reads as true, matching the 1 or 0 written by writeToParcel.
        modelEffect = in.readInt() == 1;
        canvasValues = in.createFloatArray();
        duration = in.readInt();
        start = in.readInt();
        clipStart = in.readLong();
        // set copies the parceled rectangle into the final field instead of replacing it.
        clipArea.set((RectF) in.readParcelable(RectF.class.getClassLoader()));
        thumbnailClipArea.set((RectF) in.readParcelable(RectF.class.getClassLoader()));
        category = in.readInt();
        localVideoThumbPath = in.readString();
        videoThumbPath = in.readString();
        ratio = in.readFloat();
    }

    /**
     * Two elements are equal when imageId and localImageSrcPath match and the target paths either
     * are both null or are equal strings. For example, targets "" and "" compare equal, while null
     * and "" do not.
     */
    public boolean equals(Object obj) {
        if (obj instanceof StaticElement) {
            StaticElement element = (StaticElement) obj;
            if (imageId.equals(element.imageId)
                    && localImageSrcPath.equals(element.localImageSrcPath)) {
                if (localImageTargetPath == null || element.localImageTargetPath == null) {
                    // With at least one side null, this reference comparison is true only when
                    // both are null.
                    return localImageTargetPath == element.localImageTargetPath;
                }
                return localImageTargetPath
                        .equals(element.localImageTargetPath);
            }
            return false;
        }
        // obj is not a StaticElement here, so Object's identity check returns false, null
        // included.
        return super.equals(obj);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getBlur() {
        return blur;
    }

    public float[] getCanvasValues() {
        return canvasValues;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Returns a copy; changing it leaves the element untouched, so use setClipArea instead.
     */
    public RectF getClipArea() {
        return new RectF(clipArea);
    }

    public long getClipStart() {
        return clipStart;
    }

    public float[] getContentSize() {
        return contentSize;
    }

    public int getDuration() {
        return duration;
    }

    public Object getFilter() {
        return filter;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public float getFilterStrength() {
        return filterStrength;
    }

    public String getId() {
        return id;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageName() {
        return imageName;
    }

    public String getKeyPath() {
        return keyPath;
    }

    /*
     * Returns localImageEffectPath if set, otherwise localImageTargetPath.
     */
    public String getLocalImageEffectPath() {
        // Here "set" means non-empty: an empty effect path counts as unset. For example, effect ""
        // with target "a.png" returns "a.png".
        if (valideEffectImage()) {
            return localImageEffectPath;
        }
        return localImageTargetPath;
    }

    public String getLocalImageSrcPath() {
        return localImageSrcPath;
    }

    public String getLocalImageTargetPath() {
        return localImageTargetPath;
    }

    public String getLocalVideoThumbPath() {
        return localVideoThumbPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public MediaLayerType getMediaLayerType() {
        return mediaLayerType;
    }

    public float getRatio() {
        return ratio;
    }

    public String getRefid() {
        return refid;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getStart() {
        return start;
    }

    public RectF getThumbnailClipArea() {
        return new RectF(thumbnailClipArea);
    }

    public Bitmap getTransBmp() {
        return transBmp;
    }

    public StaticElementType getType() {
        // A null type falls back to IMAGE.
        if (type == null) {
            return StaticElementType.IMAGE;
        }

        // The string switch is case-sensitive, so only exactly "media" yields MEDIA and every
        // other value, "Media" included, yields IMAGE.
        switch (type) {
            case "image":
                return StaticElementType.IMAGE;
            case "media":
                return StaticElementType.MEDIA;
            default:
                return StaticElementType.IMAGE;
        }
    }

    public String getVideoThumbPath() {
        return videoThumbPath;
    }

    public boolean isModelEffect() {
        return modelEffect;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }

    public void setCanvasValues(float[] canvasValues) {
        this.canvasValues = canvasValues;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Copies the four coordinates into the held rectangle; the caller's RectF is not kept.
     */
    public void setClipArea(RectF clipArea) {
        this.clipArea.set(clipArea);
    }

    public void setClipStart(long clipStart) {
        this.clipStart = clipStart;
    }

    public void setContentSize(float[] contentSize) {
        this.contentSize = contentSize;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public void setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setKeyPath(String keyPath) {
        this.keyPath = keyPath;
    }

    public void setLocalImageEffectPath(String localImageEffectPath) {
        this.localImageEffectPath = localImageEffectPath;
    }

    public void setLocalImageSrcPath(String localImageSrcPath) {
        this.localImageSrcPath = localImageSrcPath;
    }

    public void setLocalImageTargetPath(String localImageTargetPath) {
        this.localImageTargetPath = localImageTargetPath;
    }

    public void setLocalVideoThumbPath(String localVideoThumbPath) {
        this.localVideoThumbPath = localVideoThumbPath;
    }

    public void setMediaId(final String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaLayerType(MediaLayerType type) {
        this.mediaLayerType = type;
    }

    public void setModelEffect(boolean modelEffect) {
        this.modelEffect = modelEffect;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setThumbnailClipArea(RectF thumbnailClipArea) {
        this.thumbnailClipArea.set(thumbnailClipArea);
    }

    public void setTransBmp(Bitmap transBmp) {
        this.transBmp = transBmp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideoThumbPath(String videoThumbPath) {
        this.videoThumbPath = videoThumbPath;
    }

    /**
     * True only for a non-null, non-empty target path.
     */
    public boolean validateTargetImage() {
        return !TextUtils.isEmpty(localImageTargetPath);
    }

    public boolean valideEffectImage() {
        return !TextUtils.isEmpty(localImageEffectPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(contentSize);
        dest.writeString(id);
        dest.writeString(imageId);
        dest.writeString(keyPath);
        dest.writeString(mediaId);
        dest.writeString(type);
        dest.writeString(imageName);
        dest.writeParcelable(animation, flags);
        // Writes -1 for a null layer type; the Parcel constructor maps -1 back to null.
        dest.writeInt(mediaLayerType == null ? -1 : mediaLayerType.ordinal());
        dest.writeString(localImageSrcPath);
        dest.writeString(localImageTargetPath);
        dest.writeString(rootPath);
        dest.writeString(refid);
        dest.writeInt(blur);
        dest.writeString(localImageEffectPath);
        dest.writeString(filterPath);
        dest.writeFloat(filterStrength);
        dest.writeInt(modelEffect ? 1 : 0);
        dest.writeFloatArray(canvasValues);
        dest.writeInt(duration);
        dest.writeInt(start);
        dest.writeLong(clipStart);
        // Flags 0, because RectF only writes its four floats.
        dest.writeParcelable(clipArea, 0);
        dest.writeParcelable(thumbnailClipArea, 0);
        dest.writeInt(category);
        dest.writeString(localVideoThumbPath);
        dest.writeString(videoThumbPath);
        dest.writeFloat(ratio);
    }

}
