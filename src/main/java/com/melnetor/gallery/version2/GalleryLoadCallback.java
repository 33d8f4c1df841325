/*
 * Receives the measured size for one PhotoInfo and passes the item and its size to
 * GalleryActivity.initViewPageDateAdapter.
 */
package com.melnetor.gallery.version2;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.util.ViewUtils;

//图片加载时的回调
class GalleryLoadCallback implements ViewUtils.Call {
    final GalleryActivity activity;
    final PhotoInfo info;

    GalleryLoadCallback(GalleryActivity activity, PhotoInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void success(int width, int height) {
        // A zero width or height is dropped, and the adapter setup is not called.
        if ((width != 0) && (height != 0)) {
            activity.initViewPageDateAdapter(info, width, height);
        }
    }
}
