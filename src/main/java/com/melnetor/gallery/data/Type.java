package com.melnetor.gallery.data;

/**
 * The grid's own item types. Any other type is an extra cell that its AbstractTypeItem builds.
 */
public class Type {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    public static final int DATE = 4;
    public static final int CAMERA = 8;

    public static boolean isTypicalType(int type) {
        return type == PHOTO || type == VIDEO || type == DATE || type == CAMERA;
    }
}
