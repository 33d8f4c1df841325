/*
 * Gallery list item type whose nested photo info subclass reports a span size of 1.
 */
package com.cydelor.storyart.core;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;

public class CameraItem extends AbstractTypeItem {

    @Override
    public int getViewType() {
        throw null;
    }

    private class CameraInfo extends PhotoInfo {
        CameraItem cameraItem;

        @Override
        public int getType() {
            cameraItem.getViewType();
            throw null;
        }

        @Override
        public int getSpanSize() {
            // Fixed at 1 for every camera entry, whatever its content.
            return 1;
        }
    }
}
