package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Hands the view's size to the callback once, just before it is first drawn.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final View view;
    final ViewUtils.Call callback;

    PreDrawListener(View view, ViewUtils.Call callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        if (callback != null) {
            callback.success(view.getWidth(), view.getHeight());
        }
        return true;
    }
}
