package com.melnetor.gallery;

import com.melnetor.gallery.data.PhotoInfo;

import java.util.List;

/**
 * What a grid adapter tells of its tap style and of the items chosen in edit mode.
 */
public interface IStyleController {
    void addIntoEditList(PhotoInfo info);

    boolean changeMode();

    boolean containsInEditList(PhotoInfo info);

    boolean enableBrowse();

    boolean enableLongClick();

    List<PhotoInfo> getEditList();

    Style getStyle();

    boolean isNormalMode();

    void removeFromEditList(PhotoInfo info);
}
