/*
 * Receives the result of a Glide bitmap load for one template's thumbnail and feeds it back into
 * the owning MvThumbnailCache. A good bitmap is shown in the image view if the view's tag is still
 * that template's id, stored in the owner's memory cache and saved to disk on the disk-IO
 * executor. A missing or recycled bitmap, or a failure, shows one of the owner's two default
 * thumbnails instead. Every path, including the early return for a destroyed activity, removes the
 * template's entry from thumbLoadTimes.
 */
package com.cydelor.storyart.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cydelor.common.utils.glide.GlideBitmapLoader;
import com.cydelor.storyart.bean.MvTemplate;
import androidx.arch.core.executor.ArchTaskExecutor;

class ThumbnailLoadCallback implements GlideBitmapLoader.LoadCallback {

    ThumbnailLoadCallback(MvThumbnailCache thumbnailCache, Activity activity, MvTemplate mvTemplate, RoundedImageView imageView, Context context, boolean useAltPlaceholder) {
        owner = thumbnailCache;
        this.activity = activity;
        template = mvTemplate;
        this.imageView = imageView;
        this.context = context;
        this.useAltPlaceholder = useAltPlaceholder;
    }

    final MvThumbnailCache owner;
    final Activity activity;
    final MvTemplate template;
    final RoundedImageView imageView;
    final Context context;
    final boolean useAltPlaceholder;

    @Override
    public void onSuccess(Bitmap bitmap, String cachePath) {
        // When the hosting activity is gone the bitmap is recycled rather than shown or cached,
        // and the load bookkeeping is still cleared.
        if (activity != null && activity.isDestroyed()) {
            Log.e("MvThumbnailCache", "onResourceReady : Activity is destoryed and return.");
            owner.thumbLoadTimes.remove(template.getId());
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            if (imageView != null) {
                // Check cell view tag, make sure the target view holds this task.
                if (template.getId() == null ? imageView.getTag() == null : template.getId().equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    Log.d("MvThumbnailCache", "Thumbnail tag has changed and not set bitmap to imagaView, " + "tag = " + imageView.getTag() + ", id = " + template.getId());
                }
            }
            owner.thumbnailCache.put(template.getId(), bitmap);
            // Save the thumbnail to disk in the background
            ArchTaskExecutor.getInstance().executeOnDiskIO(new CachedThumbnailSaveTask(this, bitmap));
        } else {
            // useAltPlaceholder picks defaultGroupThumb over defaultThumb; a placeholder that is
            // null or recycled leaves the view unchanged.
            if (useAltPlaceholder) {
                if (owner.defaultGroupThumb != null && !owner.defaultGroupThumb.isRecycled()) {
                    if (imageView != null) {
                        imageView.setImageBitmap(owner.defaultGroupThumb);
                    }
                }
            } else {
                if (owner.defaultThumb != null && !owner.defaultThumb.isRecycled()) {
                    if (imageView != null) {
                        imageView.setImageBitmap(owner.defaultThumb);
                    }
                }
            }
        }
        owner.thumbLoadTimes.remove(template.getId());
    }

    @Override
    public void onFailure() {
        if (activity != null && activity.isDestroyed()) {
            Log.e("MvThumbnailCache", "onLoadFailed : Activity is destoryed and return.");
            owner.thumbLoadTimes.remove(template.getId());
            return;
        }
        if (useAltPlaceholder) {
            if (owner.defaultGroupThumb != null && !owner.defaultGroupThumb.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(owner.defaultGroupThumb);
                }
            }
        } else {
            if (owner.defaultThumb != null && !owner.defaultThumb.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(owner.defaultThumb);
                }
            }
        }
        owner.thumbLoadTimes.remove(template.getId());
    }

}
