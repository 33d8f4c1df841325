/*
 * RecyclerView adapter for the row of photo slots an MV template needs filled. Chosen paths are
 * kept by slot position in photoPaths and, when template elements exist, mirrored into each
 * StaticElement's target and effect paths. selectedPosition marks the slot the next addPhoto
 * fills, then moves to the first element without a valid target image. Binding loads stills
 * through Glide, while MP4 paths get a video frame cropped to the element's thumbnail area and
 * cached under the position string. Cancelling a slot resets its element and cache entry and
 * notifies OnPhotoCancelListener.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.task.DefaultAlbumLoader;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.widget.BitmapLruCache;
import com.cydelor.storyart.app.widget.RoundedImageView;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.prefs.AppConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import music.video.slideshow.maker.R;

public class MvSelectPhotoAdapter extends RecyclerView.Adapter<MvSelectPhotoAdapter.PhotoViewHolder> {
    /**
     * Slot count used only when no elements were given.
     */
    private final int itemCount;
    /**
     * Starts at 0; addPhoto, restorePhotos and the cancel handler move it.
     */
    private int selectedPosition;
    /**
     * The adapter's own copy of the caller's list; nothing here adds or removes entries
     * afterwards, so positions stay stable.
     */
    private final List<StaticElement> elements = new ArrayList<>();
    /**
     * Maps slot position to chosen path; a missing key means an empty slot.
     */
    private final SparseArray<String> photoPaths = new SparseArray<>();
    private final BitmapLruCache<String, Bitmap> bitmapCache = new BitmapLruCache<>(20);
    private final Context context = AppConfig.getInstance().context.getApplicationContext();
    public interface OnPhotoCancelListener {
        void onItemCancel(int position);
    }
    private OnPhotoCancelListener listener;
    public MvSelectPhotoAdapter(List<StaticElement> elements, int itemCount) {
        this.itemCount = itemCount;
        this.elements.addAll(elements);
    }
    /**
     * Index of the first element without a valid target image, or -1.
     */
    private int findFirstInvalidIndex() {
        for (int i = 0; i < elements.size(); i++) {
            StaticElement element = elements.get(i);
            if (!element.validateTargetImage()) {
                return i;
            }
        }
        return -1;
    }
    public int getPhotoCount() {
        return photoPaths.size();
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        // Example: with no elements and itemCount 9 there are 9 slots; 4 elements give 4 slots
        // whatever itemCount is.
        return elements.size() > 0 ? elements.size() : itemCount;
    }
    public void onDestroy() {
        bitmapCache.evictAll();
    }
    private static boolean isBitmapAlive(Bitmap bitmap) {
        return ( (bitmap != null) && (!bitmap.isRecycled()) );
    }
    /**
     * Recycles the removed bitmap so its pixel memory is released at once, then rebinds every row.
     */
    public void clearCachedBitmap(String key) {
        Bitmap bitmap = bitmapCache.remove(key);
        if( isBitmapAlive(bitmap) ) {
            bitmap.recycle();
        }
        notifyDataSetChanged();
    }
    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mv_select_photo_item_view, parent, false);
        PhotoViewHolder viewHolder = new PhotoViewHolder(rootView);
        // The border drawable is set once per holder; binding only toggles its visibility.
        viewHolder.borderIcon.setImageResource(R.drawable.mv_select_photo_border);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        String path = photoPaths.get(position);
        if (path != null) {
            if (StoragePaths.isMp4(path)) {
                // Clears any Glide request still tied to this view so it cannot replace the video
                // frame.
                Glide.with(context).clear(holder.photoIcon);
                Bitmap bitmap = bitmapCache.get(""+position);
                if( (bitmap != null) && (!bitmap.isRecycled()) ) {
                    holder.photoIcon.setImageBitmap(bitmap);
                }
                else {
                    holder.photoIcon.setImageBitmap(null);
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setData(path);
                    photoInfo.mName = ""+position;
                    // The callback may run after the holder has been rebound; it uses the position
                    // captured at bind time, and mName carries the position string used as the
                    // cache key.
                    DefaultAlbumLoader.getInstance().loadVideoFrameAtTime(holder.photoIcon, photoInfo, (view, info, frameBitmap) -> {
                        if( isBitmapAlive(frameBitmap) ) {
                            // Without a matching element, for example when the adapter has no
                            // elements, the full frame is shown and not cached.
                            if( isValidPosition(position) ) {
                                StaticElement element = elements.get(position);
                                Bitmap croppedBitmap = cropBitmap(frameBitmap, element.getThumbnailClipArea());
                                holder.photoIcon.setImageBitmap(croppedBitmap);
                                // createBitmap can hand back the source frame when the area covers
                                // all of it; only a distinct cropped bitmap is cached.
                                if( croppedBitmap != frameBitmap ) {
                                    bitmapCache.put(info.mName, croppedBitmap);
                                }
                            }
                            else {
                                holder.photoIcon.setImageBitmap(frameBitmap);
                            }
                        }
                    });
                }
            }
            else {
                Glide.with(context).asBitmap().apply(new RequestOptions().centerCrop()).load(path).into(holder.photoIcon);
            }
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.pressedLayout.setVisibility(View.GONE);
        }
        else {
            // An empty slot clears the Glide target and image so a recycled holder does not keep
            // an earlier photo.
            holder.cancelLayout.setVisibility(View.GONE);
            holder.pressedLayout.setVisibility(View.VISIBLE);
            Glide.with(context).clear(holder.photoIcon);
            holder.photoIcon.setImageBitmap(null);
        }
        holder.durationText.setVisibility(View.GONE);
        holder.selectedIcon.setVisibility(View.GONE);
        if (selectedPosition == position) {
            holder.borderIcon.setVisibility(View.VISIBLE);
        }
        else {
            holder.borderIcon.setVisibility(View.GONE);
        }
        // The listener receives the cancelled slot while selectedPosition still equals it;
        // afterwards selection moves to the first element without a valid image, or to 0 when
        // there are no elements.
        holder.cancelLayout.setOnClickListener(v -> {
            selectedPosition = position;
            if (elements.size() > 0) {
                StaticElement element = elements.get(position);
                element.setLocalImageTargetPath(null);
                element.setLocalImageEffectPath(null);
                element.setClipStart(0);
                element.setLocalVideoThumbPath(null);
                // Both clip areas are reset to the whole image, from (0, 0) to (1, 1).
                element.setClipArea(new RectF(0, 0, 1, 1));
                element.setThumbnailClipArea(new RectF(0, 0, 1, 1));
            }
            // clearCachedBitmap also calls notifyDataSetChanged, so rows rebind after the slot is
            // emptied.
            photoPaths.remove(position);
            clearCachedBitmap(""+position);
            if (listener != null) {
                listener.onItemCancel(position);
            }
            selectedPosition = elements.size() > 0 ? findFirstInvalidIndex() : 0;
        });
    }

    private boolean isValidPosition(int position) {
        return ( (position >= 0) && (position < this.elements.size()) && (this.elements.get(position) != null) );
    }

        /**
         * Example: a 1000x800 frame with area (0.1, 0.2, 0.6, 0.7) gives x=100, y=160 and a
         * 500x400 crop; an area reaching outside 0..1 makes createBitmap throw
         * IllegalArgumentException.
         */
        private static Bitmap cropBitmap(Bitmap bitmap, RectF clipArea) {
        int x = (int) (bitmap.getWidth() * clipArea.left);
        int y = (int) (bitmap.getHeight() * clipArea.top);
        int tw = (int) (bitmap.getWidth() * clipArea.width());
        int th = (int) (bitmap.getHeight() * clipArea.height());

        return Bitmap.createBitmap(bitmap, x, y, tw, th, null, false);
    }

    /**
     * 添加照片
     * @param path 照片路径
     */
    public void addPhoto(String path) {
        // With elements present, selectedPosition must be a valid index: once every element is
        // valid the selection simply increments, and an addPhoto after the last slot would make
        // elements.get throw IndexOutOfBoundsException.
        photoPaths.put(selectedPosition, path);
        if (elements.size() > 0) {
            StaticElement element = elements.get(selectedPosition);
            element.setLocalImageTargetPath(path);
            element.setLocalImageEffectPath(path);

        }
        // 选中第一个空位
        if (findFirstInvalidIndex() != -1) {
            selectedPosition = findFirstInvalidIndex();
        }
        else {
            selectedPosition += 1;
        }
        notifyDataSetChanged();
    }
    public void restorePhotos(ArrayList<Integer> positionList, ArrayList<StaticElement> elementList) {
        // Every position must be in range for both elementList and elements, and elements must not
        // be empty.
        Iterator<Integer> iterator = positionList.iterator();
        while (iterator.hasNext()) {
            int position = iterator.next();
            StaticElement element = elementList.get(position);
            String path = element.getLocalImageTargetPath();
            photoPaths.put(position, path);
            StaticElement curElement = elements.get(position);
            curElement.setLocalImageTargetPath(path);
            curElement.setLocalImageEffectPath(path);
        }
        // 选中第一个空位
        if (findFirstInvalidIndex() != -1) {
            selectedPosition = findFirstInvalidIndex();
        }
        else {
            selectedPosition += 1;
        }

        notifyDataSetChanged();
    }
    /**
     * Returns only keys whose path is non-empty, in the ascending key order SparseArray keeps;
     * getPhotoCount counts every stored key.
     */
    public ArrayList<Integer> getPhotoPositions() {
        ArrayList<Integer> positionList = new ArrayList<>();
        if (photoPaths.size() > 0) {
            for (int i = 0; i < photoPaths.size(); i++) {
                String path = photoPaths.valueAt(i);
                if (!TextUtils.isEmpty(path)) {
                    positionList.add(photoPaths.keyAt(i));
                }
            }
        }

        return positionList;
    }

    public void setOnItemCancelListener(OnPhotoCancelListener listener) {
        this.listener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView photoIcon;
        TextView durationText;
        RelativeLayout pressedLayout;
        RelativeLayout cancelLayout;
        ImageView borderIcon;
        ImageView selectedIcon;
        public PhotoViewHolder(View view) {
            super(view);
            photoIcon = view.findViewById(R.id.photo_item_normal_icon);
            durationText = view.findViewById(R.id.photo_item_bottom_duration);
            pressedLayout = view.findViewById(R.id.photo_item_pressed_icon);
            cancelLayout = view.findViewById(R.id.photo_select_cancel);
            borderIcon = view.findViewById(R.id.item_pressed_kuang_icon);
            selectedIcon = view.findViewById(R.id.item_selected_icon);
        }
    }
}
