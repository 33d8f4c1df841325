package com.melnetor.gallery.messageevent;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;

/** A tapped item, with the style the grid was in. */
public class PhotoEvent {
    private final Style style;
    private final PhotoInfo photoInfo;

    public PhotoEvent(Style style, PhotoInfo photoInfo) {
        this.style = style;
        this.photoInfo = photoInfo;
    }

    public Style getStyle() {
        return style;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }
}
