package com.melnetor.gallery;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a gallery shows and how its screen is laid out. type 1 lists photos, 16 videos, and 17
 * both under two tabs.
 */
public class Property {
    public int type = 1;
    /** With type 17, the video tab opens first. */
    public boolean preferVideo = false;
    /** The grid starts with a camera cell. */
    public boolean enableCamera = true;
    public boolean enableAd = false;
    public ViewBinder viewBinder;
    /** Per view id: the resource it shows and the screen a pick leads to. */
    public Map<String, Action> mapActions = new HashMap<>();
    /** Extra cells of their own view type, each put at its position in every bucket. */
    public List<AbstractTypeItem> typeItems = new ArrayList<>();

    public static class Action {
        public int resId;
        public OnResultListener<PhotoInfo> runnable;
    }

    /**
     * The gallery screen's root view and the ids of the views the gallery looks up in it.
     */
    public static class ViewBinder {
        public View root;
        public int ivBackId;
        public int tvTitleId;
        public int otherBucketId;
        public int galleryLayoutId;
        public int browseLayoutId;
        public int browsePagerParentId;
        public int browseExtraId;
        public int deleteId;
        public int editorId;

        public static ViewBinder build() {
            return new ViewBinder();
        }

        public ViewBinder addRoot(View root) {
            this.root = root;
            return this;
        }

        public ViewBinder addTopLayout(int topLayoutId, int ivBackId, int tvTitleId, int otherBucketId, int adId) {
            this.ivBackId = ivBackId;
            this.tvTitleId = tvTitleId;
            this.otherBucketId = otherBucketId;
            return this;
        }

        public ViewBinder addGalleryPhotoLayout(int galleryLayoutId) {
            this.galleryLayoutId = galleryLayoutId;
            return this;
        }

        public ViewBinder addSingleBrowseLayout(int browseLayoutId, int browsePagerParentId, int browseExtraId,
                                                int browseTitleId, int deleteId, int shareId, int editorId) {
            this.browseLayoutId = browseLayoutId;
            this.browsePagerParentId = browsePagerParentId;
            this.browseExtraId = browseExtraId;
            this.deleteId = deleteId;
            this.editorId = editorId;
            return this;
        }
    }
}
