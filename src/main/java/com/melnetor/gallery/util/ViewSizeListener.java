/*
 * Global-layout listener registered by ViewUtils.getViewSize. On each layout pass it reports the
 * view's width and height to the callback.
 */
package com.melnetor.gallery.util;

import android.view.View;
import android.view.ViewTreeObserver;

final class ViewSizeListener implements  ViewTreeObserver.OnGlobalLayoutListener {
    final ViewUtils.Call callback;
    final View view;


    ViewSizeListener(View view, ViewUtils.Call callback) {
        this.view = view;
        this.callback = callback;
    }

    public void onGlobalLayout() {
        int viewHeight = view.getHeight();
        int viewWidth = view.getWidth();
        // Stop listening once the view has been measured
        if(!(viewHeight == 0 && viewWidth == 0)){
            ViewTreeObserver vto = view.getViewTreeObserver();
            vto.removeGlobalOnLayoutListener(this);
        }
        if(callback != null){
            callback.success(viewWidth, viewHeight);
        }

    }

}
