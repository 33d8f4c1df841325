package com.melnetor.gallery.messageevent;

import com.melnetor.gallery.data.PhotoInfo;

/** A tapped item to be looked at full screen (videos in the single style). */
public class BrowseEvent {
    private final PhotoInfo photoInfo;

    public BrowseEvent(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }
}
