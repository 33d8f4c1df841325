package com.melnetor.gallery;

import android.content.Intent;

/**
 * Turns a picked item into the Intent of the screen it leads to; null leads nowhere.
 */
public interface OnResultListener<T> {
    Intent onResultAttached(T result);
}
