/*
 * Animation listener that hides the folder list when its hide animation ends, by setting
 * rootFolderLayout to GONE; the start and repeat callbacks do nothing.
 */
package com.melnetor.gallery.version2;

import android.view.View;
import android.view.animation.Animation;

//页面隐藏时的动画监听
class FolderHideAnimListener implements Animation.AnimationListener {
    final GalleryLayoutEx layout;

    FolderHideAnimListener(GalleryLayoutEx layout) {
        this.layout = layout;
    }


    @Override
    public void onAnimationEnd(Animation animation) {
        // If either the folder RecyclerView or its root layout is null, visibility is left as it
        // is.
        if ((layout.mRecyclerViewPhotoFolder == null) || (layout.rootFolderLayout == null)) {
            return;
        }
        layout.rootFolderLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
