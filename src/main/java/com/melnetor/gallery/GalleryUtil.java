package com.melnetor.gallery;

import android.app.Activity;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.version2.AbstractTypeItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryUtil {

    /** A folder of the media store: its name and its items, newest first. */
    public static class BucketInfo {
        public final String name;
        public final List<PhotoInfo> innerItem;

        public BucketInfo(String name, List<PhotoInfo> innerItem) {
            this.name = name;
            this.innerItem = innerItem;
        }
    }

    /** The camera cell's item. */
    static class CameraInfo extends PhotoInfo {
        CameraInfo() {
            mName = "";
        }

        @Override
        public int getType() {
            return Type.CAMERA;
        }
    }

    /**
     * The grid's items for one bucket: the bucket's photos (type 1), videos (16) or both (17);
     * when any, the camera cell first if enabled, and the Property's extra cells at their
     * positions.
     */
    public static ArrayList<PhotoInfo> collectPhotoInfos(Property property, Activity activity, List<PhotoInfo> items) {
        ArrayList<PhotoInfo> result = new ArrayList<>();
        for (PhotoInfo info : items) {
            if ((property.type == 1 && info.isVideo()) || (property.type == 16 && !info.isVideo())) {
                continue;
            }
            result.add(info);
        }
        if (result.isEmpty()) {
            return result;
        }
        if (property.enableCamera) {
            result.add(0, new CameraInfo());
        }
        for (AbstractTypeItem item : property.typeItems) {
            result.add(Math.min(item.getPosition(), result.size()), item.createPhotoInfo());
        }
        return result;
    }
}
