/*
 * Carries settings for a dynamic render: a main JSON path, a Lottie loop flag, background music
 * and video paths, and an in-memory map of Bitmaps by key. Only the four non-map fields cross a
 * Parcel, written and read in the same order. imageMap is transient and is skipped, so a copy
 * rebuilt from a Parcel has a null map until setImageMap is called again.
 */
package com.cydelor.mvengine.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class DynamicConfigInfo implements Parcelable {
    private String mainJsonPath = null;
    /**
     * Left out of writeToParcel, so it does not survive parceling.
     */
    private transient HashMap<String, Bitmap> imageMap = null;
    private boolean isLottieLoop = false;
    private String backgroundMusic = null;
    private String backgroundVideo = null;

    public DynamicConfigInfo() {
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public String getBackgroundVideo() {
        return backgroundVideo;
    }

    public HashMap<String, Bitmap> getImageMap() {
        return imageMap;
    }

    public String getMainJsonPath() {
        return mainJsonPath;
    }

    public boolean isLottieLoop() {
        return isLottieLoop;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public void setBackgroundVideo(String backgroundVideo) {
        this.backgroundVideo = backgroundVideo;
    }

    public void setImageMap(HashMap<String, Bitmap> imageMap) {
        this.imageMap = imageMap;
    }

    public void setLottieLoop(boolean lottieLoop) {
        isLottieLoop = lottieLoop;
    }

    public void setMainJsonPath(String mainJsonPath) {
        this.mainJsonPath = mainJsonPath;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainJsonPath);
        // The boolean travels as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.isLottieLoop ? (byte) 1 : (byte) 0);
        dest.writeString(this.backgroundMusic);
        dest.writeString(this.backgroundVideo);
    }

    protected DynamicConfigInfo(Parcel in) {
        this.mainJsonPath = in.readString();
        this.isLottieLoop = in.readByte() != 0;
        this.backgroundMusic = in.readString();
        this.backgroundVideo = in.readString();
    }

    public static final Parcelable.Creator<DynamicConfigInfo> CREATOR = new DynamicConfigInfoCreator();
}
