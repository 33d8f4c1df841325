/*
 * Backs the editor's strip of photo and video thumbnails. It starts with five placeholder items
 * that share one default bitmap; updateItems replaces them with one PhotoItemData per
 * MediaResource and decides whether each item shows a colored dot and which color, so a video and
 * the image linked to it share a color. onBindViewHolder draws the thumbnail, duration, selection
 * frame, dot and editable mark, and installs the click handler: items built from videos can be
 * selected and are reported to OnItemSelectListener, while image items show a tip toast with their
 * dot. onDestroy recycles the bitmaps and stops further Glide loads.
 */
package com.cydelor.storyart.app.mv;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.util.ClickUtil;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.app.widget.RoundedImageView;
import com.calnonex.component.base.component.static_edit.MediaResource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import music.video.slideshow.maker.R;

/**
 * Adapter of the list for photos.
 */
public class MvEditorPhotoItemAdapter extends RecyclerView.Adapter<MvEditorPhotoItemAdapter.PhotoItemViewHolder> {
    private static final String TAG = "MvEditorPhotoItemAdapter";
    /**
     * The four dot colors, handed out in turn by nextDotColor.
     */
    private static final int[] dotColors = {
            Color.parseColor("#9D59FF"),
            Color.parseColor("#F3375B"),
            Color.parseColor("#84E641"),
            Color.parseColor("#FFE259"),
    };
    /**
     * Dot drawables keyed by color value and built lazily in onBindViewHolder, so items of the
     * same color share one drawable; the tip toast reads its icon from here too.
     */
    private final SparseArray<Drawable> drawableCache = new SparseArray<>();
    private final List<PhotoItemData> photoItems = new ArrayList<>();
    private final PhotoTipToast toastHelper = new PhotoTipToast();
    private final Context context;
    private Bitmap defaultThumb;
    private boolean showDuration;
    private OnItemSelectListener itemSelectListener;
    private boolean destroyed;
    /**
     * Adapter position of the item that shows the selection frame; -1 means none.
     */
    private int selectedPosition = -1;
    /**
     * Index of the next color in dotColors; updateItems resets it to 0 so each rebuild starts with
     * the first color.
     */
    private int colorIndex;
    /**
     * Copy of the list last passed to updateItems; isDotAvailable searches it for an image linked
     * to a video.
     */
    private final List<MediaResource> sourceElements = new ArrayList<>();

    public MvEditorPhotoItemAdapter(Context context) {
        this.context = context;
        this.destroyed = false;
        if (defaultThumb == null || defaultThumb.isRecycled()) {
            defaultThumb = BitmapInjector.decodeResource(context.getResources(), R.drawable.mv_default_thumbnail,
                    "android.graphics.BitmapFactory", "decodeResource");
        }
        // All five placeholder items hold this one Bitmap and are selectable, so the strip shows
        // something and reacts to clicks before updateItems supplies real media.
        for (int i = 0; i < 5; i++) {
            PhotoItemData data = new PhotoItemData();
            data.thumbnail = defaultThumb;
            data.selectable = true;
            photoItems.add(data);
        }
    }

    /**
     * Returns the current color, then advances the index and wraps after the last one: with four
     * colors, the fifth call returns dotColors[0] again.
     */
    private int nextDotColor() {
        int color = dotColors[colorIndex];
        colorIndex += 1;
        if (colorIndex >= dotColors.length) {
            colorIndex = 0;
        }
        return color;
    }

    /**
     * Builds a filled oval in the given color; the eight-value array holds an x and a y radius for
     * each of the four corners, all zero.
     */
    public static GradientDrawable createDotDrawable(int color) {
        GradientDrawable draw = new GradientDrawable();
        draw.setShape(GradientDrawable.OVAL); //圆形
        float radius = 0.0f;
        draw.setCornerRadii(new float[]{radius, radius, radius, radius,
                radius, radius, radius, radius});
        draw.setColor(color);

        return draw;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setShowDuration(boolean showDuration) {
        this.showDuration = showDuration;
    }

    /**
     * Only records the position; the frame changes on the next bind, so callers must notify the
     * adapter before it shows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    @Override
    public int getItemCount() {
        return photoItems.size();
    }

    /**
     * Once destroyed is set, onBindViewHolder stops handing thumbnails to Glide.
     */
    public void onDestroy() {
        destroyed = true;
        for (PhotoItemData data : photoItems) {
            // The isRecycled check matters because placeholder items share defaultThumb: it is
            // recycled on the first of them, skipped for the rest, and the block below then finds
            // it already recycled.
            if (data != null && data.thumbnail != null && !data.thumbnail.isRecycled()) {
                data.thumbnail.recycle();
            }
        }
        if (null != defaultThumb && !defaultThumb.isRecycled()) {
            defaultThumb.recycle();
            defaultThumb = null;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void clearSelection() {
        // Keeps the old position so that row can be rebound with its frame icons hidden.
        int position = selectedPosition;
        selectedPosition = -1;
        notifyItemChanged(position);
    }

    @Override
    public PhotoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mv_editor_photo_item_view, parent, false);
        return new PhotoItemViewHolder(view);
    }

    private static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public void onBindViewHolder(PhotoItemViewHolder holder, final int position) {
        PhotoItemData data = photoItems.get(position);
        // Normal picture
        if (isBitmapValid(data.thumbnail) && !destroyed) {
            // Bypasses Glide's memory cache for these in-memory bitmaps and center-crops them into
            // the rounded view; nothing loads once the adapter is destroyed or when the bitmap is
            // null or recycled.
            RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                    .asBitmap()
                    .skipMemoryCache(true);
            requestBuilder.apply(new RequestOptions().centerCrop())
                    .load(data.thumbnail).into(holder.photoIcon);
        }

        // Duration label, or not
        if (showDuration) {
            // videoDuration is divided by 1000 and shown with one decimal and an "s" suffix: 2500
            // becomes 2.5f and reads "2.5s", using the locale's decimal separator.
            float duration = data.videoDuration * 1.0f / 1000;
            holder.durationText.setVisibility(View.VISIBLE);
            String formatText = String.format(Locale.getDefault(), "%.1fs", duration);
            holder.durationText.setText(formatText);
        } else {
            holder.durationText.setVisibility(View.GONE);
        }

        // The pictures with the pink square, or not
        if (selectedPosition == position) {
            // Both frame icons follow selectedPosition, so a reused holder does not keep a stale
            // frame.
            holder.pressedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.pressedIcon.setVisibility(View.GONE);
            holder.selectedIcon.setVisibility(View.GONE);
        }

        // The pictures with the round dot, or not
        holder.dotIcon.setVisibility(View.GONE);
        // The dot is hidden first because holders are reused; when this color has no drawable yet,
        // one is built and cached on first use.
        if (data.hasDot) {
            Drawable drawable = drawableCache.get(data.dotColor);
            if (drawable == null) {
                drawable = createDotDrawable(data.dotColor);
                drawableCache.put(data.dotColor, drawable);
            }
            holder.dotIcon.setImageDrawable(drawable);
            holder.dotIcon.setVisibility(View.VISIBLE);
        }

        // The pictures with the editable mark, or not
        holder.editableIcon.setVisibility(View.GONE);
        // Only items built from images are non-selectable, and images always get a dot, so the dot
        // drawable for data.dotColor is cached just above before this toast can ever run.
        if (!data.selectable) {
            holder.editableIcon.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener((View v) -> {
                // The toast sits dp_180 above the bottom of the screen and shows the item's dot
                // beside its message.
                toastHelper.show(context, Toast.LENGTH_SHORT, drawableCache.get(data.dotColor), context.getResources().getDimensionPixelOffset(R.dimen.dp_180));
            });
        } else {
            holder.itemView.setOnClickListener((View v) -> {
                // Clicks that ClickUtil.isClickable(500L) rejects are dropped.
                if (!ClickUtil.isClickable(500L)) {
                    return;
                }
                if (itemSelectListener != null) {
                    // A selection is recorded only when a listener is set; this holder's frame
                    // icons are shown directly rather than through a rebind, and the listener
                    // receives the position, the item view's x and its measured width.
                    selectedPosition = position;
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.pressedIcon.setVisibility(View.VISIBLE);
                    itemSelectListener.onItemSelected(position, holder.itemView.getX(), holder.itemView.getMeasuredWidth());
                }
            });
        }
    }

    /**
     * Images always get a dot. A video gets one only when another, non-video element in
     * sourceElements has a path equal to the video's id; for example, an image with path "p" links
     * a video whose id is "p".
     */
    private boolean isDotAvailable(MediaResource element) {
        if (!element.isVideo()) {
            return true;
        }
        // The identity comparison skips the video itself, and every other video is skipped as
        // well.
        for (MediaResource e : sourceElements) {
            if (e == element) {
                continue;
            }
            if (e.isVideo()) {
                continue;
            }
            if (e.getPath().equals(element.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches only the items already added in this rebuild, so whichever of a linked image and
     * video comes first takes the next color and the other reuses it. Example: image A with path
     * "p", then video V with id "p": A finds no items and gets dotColors[0], then V matches A's
     * alternateId "p" against its id and gets the same color. With V first, V takes the new color
     * and A matches V's elementId "p".
     */
    private int resolveDotColor(MediaResource element) {
        if (photoItems.isEmpty()) {
            return nextDotColor();
        }
        if (element.isVideo()) {
            for (PhotoItemData item : photoItems) {
                if (!TextUtils.isEmpty(item.alternateId) && item.alternateId.equals(element.getId())) {
                    return item.dotColor;
                }
            }
        } else {
            for (PhotoItemData item : photoItems) {
                if (!TextUtils.isEmpty(item.alternateId) && item.alternateId.equals(element.getPath())) {
                    return item.dotColor;
                }
                if (item.elementId.equals(element.getPath())) {
                    return item.dotColor;
                }
            }
        }
        return nextDotColor();
    }

    /**
     * Rebuilds every item from elements. Thumbnails are looked up by element id and are null when
     * thumbs has no entry. The thumbnails belong to the caller's map, so they are not recycled
     * here.
     */
    public void updateItems(List<MediaResource> elements, HashMap<String, Bitmap> thumbs) {
        // Colors restart on each rebuild, so the same list always gets the same colors.
        colorIndex = 0;
        sourceElements.clear();
        sourceElements.addAll(elements);
        photoItems.clear();
        if (elements.size() > 0) {
            for (int i = 0; i < elements.size(); i++) {
                MediaResource element = elements.get(i);
                PhotoItemData data = new PhotoItemData();
                data.thumbnail = thumbs.get(element.getId());
                data.hasDot = isDotAvailable(element);
                // Items without a dot keep color 0 and do not use up a color.
                data.dotColor = data.hasDot ? resolveDotColor(element) : 0;
                // Only video items are selectable; image items get the editable mark and the tip
                // toast instead.
                data.selectable = element.isVideo();
                data.videoDuration = element.getVideoDuration();
                data.elementId = element.getId();
                // alternateId holds the element's path, which resolveDotColor matches against both
                // image paths and video ids.
                data.alternateId = element.getPath();
                LogUtil.log(TAG, "xbbo::photo item. dot available=" + data.hasDot);
                photoItems.add(data);
            }
        }
        // The whole list is refreshed because the item count and every item may change.
        notifyDataSetChanged();
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position, float itemX, int itemWidth);
    }

    static class PhotoItemViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView photoIcon;
        TextView durationText;
        ImageView pressedIcon; //按下去，粉色框
        ImageView selectedIcon; //被按下去的粉色框
        ImageView dotIcon; //图片上的圆点图标
        ImageView editableIcon; //编辑图标

        PhotoItemViewHolder(final View itemView) {
            super(itemView);
            photoIcon = itemView.findViewById(R.id.photo_item_normal_icon);
            durationText = itemView.findViewById(R.id.photo_item_bottom_duration);
            pressedIcon = itemView.findViewById(R.id.item_pressed_kuang_icon);
            selectedIcon = itemView.findViewById(R.id.item_selected_icon);
            dotIcon = itemView.findViewById(R.id.item_dot_icon);
            editableIcon = itemView.findViewById(R.id.item_editable_icon);
        }
    }

    /**
     * Per-item state read at bind time; elementId is the MediaResource id and alternateId is its
     * path.
     */
    private static class PhotoItemData {
        Bitmap thumbnail;
        boolean hasDot;
        int dotColor;
        boolean selectable;
        long videoDuration;
        String elementId;
        String alternateId;
    }

    /**
     * Reuses a single Toast: the first call inflates the view and fixes gravity, offset and
     * duration, so later calls only swap the drawable and their duration and y arguments have no
     * effect.
     */
    private class PhotoTipToast {
        private Toast toast;
        private TextView messageView;

        @SuppressLint("RtlHardcoded")
        public void show(Context context, int duration, Drawable drawable, int y) {
            if (toast == null) {
                toast = new Toast(context);
                @SuppressLint("InflateParams") final View toastView = View.inflate(context, R.layout.mv_editor_toast, null);
                messageView = toastView.findViewById(R.id.message);
                toast.setView(toastView);
                toast.setGravity(Gravity.BOTTOM, 0, y);
                toast.setDuration(duration);
            }
            // setCompoundDrawables uses the drawable's current bounds, not its intrinsic size.
            messageView.setCompoundDrawables(drawable, null, null, null);
            toast.show();
        }
    }
}
