/*
 * Supplies thumbnail images to a RecyclerView, one item per position. Each bound position shows
 * its Thumbnail's bitmap when present and otherwise a shared placeholder decoded from resources;
 * setItemLimit can fix the item count regardless of how many thumbnails exist. releaseDefaultThumb
 * frees that placeholder.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnodor.agent.app.mobile.g2.BitmapInjector;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.ThumbHolder> {
    private final Handler mainHandler;
    private List<Thumbnail> thumbnails;
    private int itemLimit;
    private Bitmap defaultThumb;

    private Context context;

    TimelineAdapter(Context context) {
        this.thumbnails = new ArrayList<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = context;

        // Each adapter decodes its own placeholder here; releaseDefaultThumb is the only place it
        // is recycled.
        if (defaultThumb == null || defaultThumb.isRecycled()) {
            defaultThumb = BitmapInjector.decodeResource(
                    context.getResources(), R.drawable.mv_default_thumbnail,
                    "android.graphics.BitmapFactory", "decodeResource");
        }
    }

    public void setItemLimit(int itemLimit) {
        this.itemLimit = itemLimit;
    }

    @Override
    public int getItemCount() {
        // A limit of zero or less means one item per thumbnail; a positive limit wins even when
        // larger, e.g. limit 10 with 3 thumbnails gives 10 items, seven of them placeholders.
        return itemLimit <= 0 ? thumbnails.size() : itemLimit;
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, int position) {
        // Positions past the end of the list, or whose bitmap is null, fall back to defaultThumb.
        if (position < thumbnails.size() && thumbnails.get(position).getBitmap() != null) {
            holder.bindBitmap(thumbnails.get(position).getBitmap());
        } else {
            holder.bindBitmap(defaultThumb);
        }
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.videocrop_timeline_thumb, parent, false);
        return new ThumbHolder(itemView);
    }

    public void releaseDefaultThumb() {
        if (defaultThumb != null && !defaultThumb.isRecycled()) {
            defaultThumb.recycle();
        }

        // Nulled even if it was already recycled; placeholder positions bound afterwards get a
        // null bitmap, which clears the ImageView.
        defaultThumb = null;
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView thumbView;

        ThumbHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.thumb);
        }

        void bindBitmap(Bitmap bitmap) {
            thumbView.setImageBitmap(bitmap);
        }
    }
}
