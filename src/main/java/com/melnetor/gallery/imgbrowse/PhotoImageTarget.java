/*
 * A Glide target for a PhotoPreView that draws the loaded bitmap and marks the page's PhotoInfo as
 * enabled on success and disabled on failure. The PhotoInfo is read from the view's R.id.data tag,
 * which onBindView sets before the load starts.
 */
package com.melnetor.gallery.imgbrowse;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.gallery.R;

class PhotoImageTarget extends BitmapImageViewTarget {
    final ImgViewPagerAdapter adapter;

    PhotoImageTarget(ImgViewPagerAdapter imgViewPagerAdapter, ImageView imageView) {
        super(imageView);
        this.adapter = imgViewPagerAdapter;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        super.onResourceReady(bitmap, transition);
        PhotoInfo photoInfo;
        View view = this.view;
        // On success the flag is left alone when the view is missing, is not a PhotoPreView or
        // carries no PhotoInfo.
        if (view == null || !(view instanceof PhotoPreView) || (photoInfo = (PhotoInfo) view.getTag(R.id.data)) == null) {
            return;
        }
        photoInfo.setEnable(true);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        super.onLoadFailed(drawable);
        PhotoInfo photoInfo = (PhotoInfo) this.view.getTag(R.id.data);
        if (photoInfo != null) {
            photoInfo.setEnable(false);
        }
    }
}
