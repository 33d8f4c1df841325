package com.melnetor.gallery.data;

/**
 * A video of the media store: a PhotoInfo of type 2 with its length in ms and its frame size.
 */
public class VideoInfo extends PhotoInfo {
    public long duration;
    public int width;
    public int height;

    @Override
    public int getType() {
        return Type.VIDEO;
    }

    public long getDuration() {
        return duration;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
