/*
 * Carries the settings for an output video: location, size, frame rate, flip and mirror flags,
 * optional crop and rotation. A chainable Builder copies its values into a new instance on build.
 */
package com.cydelor.video.params;

import android.graphics.RectF;

public class VideoParams {
    public String path;
    public String name;
    public int width;
    public int height;
    public int frameRate;
    public boolean flipped;//上下翻转
    public boolean mirrored;//镜像翻转
    /**
     * Null means no crop.
     */
    public RectF cropRect = null;
    /**
     * Stays -1 only for direct construction; the Builder's rotation defaults to 0 and build copies
     * it over.
     */
    public int rotation = -1;

    public VideoParams() {
    }

    public static final class Builder {

        public String path;
        public String name;
        int width;
        int height;
        /**
         * There is no setter for this field here, so build copies its default of 0 unless it is
         * set from within the package.
         */
        int frameRate;
        boolean flipped;
        boolean mirrored;
        int rotation;

        RectF cropRect;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setCropRect(RectF cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        public Builder setFlipped(boolean flipped) {
            this.flipped = flipped;
            return this;
        }

        public Builder setMirrored(boolean mirrored) {
            this.mirrored = mirrored;
            return this;
        }

        /**
         * Each call creates a new VideoParams, but the cropRect object is shared by reference with
         * the Builder.
         */
        public VideoParams build() {
            VideoParams videoParams = new VideoParams();
            videoParams.width = width;
            videoParams.cropRect = cropRect;
            videoParams.frameRate = frameRate;
            videoParams.height = height;
            videoParams.mirrored = mirrored;
            videoParams.rotation = rotation;
            videoParams.flipped = flipped;
            videoParams.name = name;
            videoParams.path = path;
            return videoParams;
        }
    }
}
