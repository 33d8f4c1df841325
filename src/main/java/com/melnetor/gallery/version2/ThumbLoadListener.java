/*
 * Callback for an AlbumLoader thumbnail load that applies the result only if the ImageView is
 * still tagged with the same PhotoInfo. A bitmap is shown center-cropped and marks the item
 * enabled. A null bitmap marks the item disabled, hides the held TextView and shows the failure
 * drawable. In both cases the item's loading flag is cleared.
 */
package com.melnetor.gallery.version2;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;
import com.cydelor.gallery.R;

//缩略图加载监听
class ThumbLoadListener implements AlbumLoader.OnResultListener {
    final LayoutAdapterEx adapter;
    final TextView textView;

    ThumbLoadListener(LayoutAdapterEx adapter, TextView textView) {
        this.adapter = adapter;
        this.textView = textView;
    }

    @Override
    public void onResultLoaded(ImageView targetView, PhotoInfo data, Bitmap bitmap) {
        PhotoInfo currData = (PhotoInfo) targetView.getTag(R.id.data);
        // The view may have been bound to another item before the load finished, and such a stale
        // result is ignored.
        if (currData != null && currData.equals(data)) {
            currData.setLoading(false);
            if (bitmap != null) {
                targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                targetView.setImageBitmap(bitmap);
                currData.setEnable(true);
            } else {
                currData.setEnable(false);
                textView.setVisibility(View.GONE);
                targetView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                targetView.setImageResource(R.drawable.gallery_img_picture_failed);
            }
        }

    }
}
