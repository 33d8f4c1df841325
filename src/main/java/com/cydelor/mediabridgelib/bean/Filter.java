package com.cydelor.mediabridgelib.bean;

import android.content.Context;

/**
 * A LUT filter picked for an image: the path of its resource. The context and flag its callers
 * pass are not read by anything.
 */
public class Filter {
    private final String path;

    public Filter(Context context, String path, Boolean flag) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
