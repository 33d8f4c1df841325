package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.gallery.R;

/**
 * A square photo or video cell: the thumbnail, the picked mark, and a video's length.
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {
    public PhotoView photoView;
    public ImageView ivBrowse;
    public View mVideoLayout;
    public TextView mTvDuration;

    public PhotoViewHolder(View itemView, int width, Activity activity) {
        super(itemView);
        itemView.getLayoutParams().height = width;
        photoView = itemView.findViewById(R.id.photo_view);
        ivBrowse = itemView.findViewById(R.id.iv_browse);
        mVideoLayout = itemView.findViewById(R.id.layout_video);
        mTvDuration = itemView.findViewById(R.id.tv_duration);
    }
}
