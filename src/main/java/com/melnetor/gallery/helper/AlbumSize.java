package com.melnetor.gallery.helper;

/** A display size in px. */
public class AlbumSize {
    private final int width;
    private final int height;

    public AlbumSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
