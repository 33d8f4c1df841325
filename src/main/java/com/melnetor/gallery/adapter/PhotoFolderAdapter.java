package com.melnetor.gallery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.helper.AlbumManager;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list: one row a bucket, with its newest item, name and count. A tap posts the
 * bucket on the default bus.
 */
public class PhotoFolderAdapter extends RecyclerView.Adapter<PhotoFolderAdapter.FolderHolder> {
    private final Context mContext;
    private final List<GalleryUtil.BucketInfo> mData = new ArrayList<>();
    private final int mCoverSize;
    int mCurrentPosition = 0;

    public PhotoFolderAdapter(Context context, List<GalleryUtil.BucketInfo> list, int coverSize) {
        mContext = context;
        mData.addAll(list);
        mCoverSize = coverSize;
    }

    public void updateData(List<GalleryUtil.BucketInfo> list) {
        mData.clear();
        mData.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.gallery_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        GalleryUtil.BucketInfo bucketInfo = mData.get(position);
        holder.tvName.setText(bucketInfo.name);
        holder.tvCount.setText(String.valueOf(bucketInfo.innerItem.size()));
        holder.itemView.setSelected(position == mCurrentPosition);
        if (!bucketInfo.innerItem.isEmpty()) {
            AlbumManager.getAlbumConfig().getAlbumLoader()
                    .loadAlbumFile(holder.ivCover, bucketInfo.innerItem.get(0), mCoverSize, mCoverSize);
        }
        holder.itemView.setOnClickListener(new FolderClickListener(this, position, bucketInfo));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;

        FolderHolder(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_folder_cover);
            tvName = itemView.findViewById(R.id.tv_folder_name);
            tvCount = itemView.findViewById(R.id.tv_folder_count);
        }
    }
}
