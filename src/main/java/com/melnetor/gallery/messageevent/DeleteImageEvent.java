package com.melnetor.gallery.messageevent;

/** Files were deleted; browseActDeleteImg marks a delete made from the browse screen. */
public class DeleteImageEvent {
    private boolean browseActDeleteImg;

    public void setBrowseActDeleteImg(boolean browseActDeleteImg) {
        this.browseActDeleteImg = browseActDeleteImg;
    }
}
