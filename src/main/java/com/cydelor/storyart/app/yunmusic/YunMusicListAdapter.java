/*
 * Shows a list of MvTemplate music tracks, each row with a name, a formatted duration, a playing
 * indicator, a use or download button and a favorite icon. On every bind the row state is worked
 * out from the static playingId and musicPlaying fields of YunMusicListActivity and from whether
 * the track's file exists at getRootPath. Clicks go through the row lambda,
 * YunMusicDownloadClickListener and YunMusicFavoriteClickListener to the ItemActionListener, and
 * most of them end in notifyDataSetChanged. Download feedback comes in through showProgress,
 * updateProgress and showIdle, which find a row's holder by its position.
 */
package com.cydelor.storyart.app.yunmusic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.app.widget.RoundRectProgressBar;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.net.CommonUtils;
import com.cydelor.storyart.media.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import music.video.slideshow.maker.R;

public class YunMusicListAdapter extends RecyclerView.Adapter<YunMusicListAdapter.ViewHolder> {

    private Context context;
    /**
     * Shared by the progress bar of every holder. Each new adapter decodes it again, and release
     * recycles it.
     */
    private static Bitmap downloadingBitmap;
    List<MvTemplate> items;
    /**
     * Maps an adapter position to the holder last bound there. Entries are not removed when a
     * holder is rebound to another position, so the musicId check in the progress methods is what
     * keeps an update off the wrong row.
     */
    private Map<Integer, ViewHolder> holders = new ConcurrentHashMap<>();
    ItemActionListener listener;
    /**
     * Position of the last track chosen by a click, or -1 before any click. It tells a second
     * click on the playing row apart from a new choice.
     */
    int selectedPosition = -1;
    ScaleAnimation scaleAnimation;

    public YunMusicListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        // Grows from nothing to 1.3 times its size around a fixed pivot given by
        // ThreadUtils.dpToPx(context, 10). It runs for 300 ms, and the icon goes back to its
        // normal size afterwards.
        scaleAnimation = new ScaleAnimation(0.0f, 1.3f, 0.0f, 1.3f, ThreadUtils.dpToPx(context, 10), ThreadUtils.dpToPx(context, 10));
        scaleAnimation.setDuration(300);
        scaleAnimation.setFillAfter(false);
        downloadingBitmap = BitmapInjector.decodeResource(context.getResources(), R.drawable.mv_music_yunlist_downloading, "android.graphics.BitmapFactory", "decodeResource");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not appear until the next call.
     */
    public void updateData(List<MvTemplate> datas) {
        if (items != null) {
            items.clear();
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Both arguments are ignored, and every row is rebound.
     */
    public void refreshList(String id, int position) {
        notifyDataSetChanged();
    }

    /**
     * Switches a row from its download icon to the progress bar, but only if the holder at that
     * position still shows musicId. For example, if the holder at position 4 has since been
     * rebound to another track, the call does nothing.
     */
    public void showProgress(String musicId, int position) {
        if (!holders.containsKey(position)) {
            return;
        }
        ViewHolder holder = holders.get(position);
        if (holder == null || musicId == null || !musicId.equals(holder.musicId)) {
            return;
        }
        holder.downloadIcon.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.editor_music_item_yun_audio, parent, false);
        return ViewHolder.create(view);
    }

    /**
     * Recycling the static bitmap affects every holder that shares it. Holders created after this
     * receive null until a new adapter is constructed.
     */
    public void release() {
        holders.clear();
        if (null != downloadingBitmap && !downloadingBitmap.isRecycled()) {
            downloadingBitmap.recycle();
            downloadingBitmap = null;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The holder is stored under this position and tagged with the track id, so later progress
        // calls can check that they still target this track.
        holder.bind(context, items.get(position));
        holder.musicId = items.get(position).getId();
        holders.put(position, holder);

        // Highlight colours go to the row whose id equals playingId. The animated GIF icon shows
        // only while music is also playing.
        if (items.get(position).getId().equals(YunMusicListActivity.playingId)) {
            holder.itemView.setSelected(true);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.yun_music_selected_text_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.yun_music_selected_sub_text_color));
            if (YunMusicListActivity.musicPlaying) {
                Glide.with(context).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.mv_music_yunlist_play).into(holder.icon);
            } else {
                holder.icon.setImageResource(R.drawable.mv_music_yunlist_listicon);
            }
        } else {
            holder.itemView.setSelected(false);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.yun_music_normal_text_color));
            holder.timeText.setTextColor(context.getResources().getColor(R.color.yun_music_normal_sub_text_color));
            holder.icon.setImageResource(R.drawable.mv_music_yunlist_listicon);
        }

        // A track whose file exists shows the use icon, otherwise the download icon. The progress
        // bar is hidden on every bind, so any rebind clears shown progress until updateProgress
        // runs again.
        String path = items.get(position).getRootPath();
        if (FileUtils.fileExists(path)) {
            holder.useIcon.setVisibility(View.VISIBLE);
            holder.downloadIcon.setVisibility(View.GONE);
        } else {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.useIcon.setVisibility(View.GONE);
        }
        holder.progressBar.setVisibility(View.GONE);

        // The click listeners capture this bind's position, not the holder's later position.
        holder.useLayout.setOnClickListener(new YunMusicDownloadClickListener(this, holder, position));

        // Row click when the file is present: a second click on the selected, playing track stops
        // it, and any other click makes the track the playing one through onDownload. When the
        // file is missing, the track is selected, current playback is stopped and onPlay is
        // called. Example: tapping row 2 while it plays calls onStop, and then tapping row 5 calls
        // onDownload or onPlay, depending on whether its file exists.
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            String rootPath = items.get(position).getRootPath();
            File file = new File(rootPath);
            if (file.exists()) {
                //播放或者停止
                if (selectedPosition == position && YunMusicListActivity.playingId != null && YunMusicListActivity.playingId.equals(items.get(position).getId()) && YunMusicListActivity.musicPlaying) {
                    listener.onStop();
                    holder.icon.setImageResource(R.drawable.mv_music_yunlist_listicon);
                } else {
                    selectedPosition = position;
                    YunMusicListActivity.playingId = items.get(position).getId();
                    listener.onDownload(items.get(position));
                    Glide.with(context).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.mv_music_yunlist_play).into(holder.icon);
                }
            } else {
                selectedPosition = position;
                YunMusicListActivity.playingId = items.get(position).getId();
                if (YunMusicListActivity.musicPlaying) {
                    listener.onStop();
                }
                listener.onPlay(position, items.get(position));
            }
            // Rebinding every row moves the highlight to the new playingId.
            notifyDataSetChanged();
        });

        // One listener serves both the favorite icon and its background.
        YunMusicFavoriteClickListener clickListener = new YunMusicFavoriteClickListener(this, position, holder);
        if (position < items.size()) {
            holder.favoriteIcon.setVisibility(items.get(position).isFavorite() ? View.VISIBLE : View.GONE);
        }
        holder.favoriteIcon.setOnClickListener(clickListener);
        holder.favoriteBg.setOnClickListener(clickListener);
    }

    /**
     * Hides both buttons and sets the progress bar to the given value, after the same position and
     * musicId check as showProgress. Each view is checked for null first.
     */
    public void updateProgress(String musicId, int position, int progress) {
        if (!holders.containsKey(position)) {
            return;
        }
        ViewHolder holder = holders.get(position);
        if (holder == null || musicId == null || !musicId.equals(holder.musicId)) {
            return;
        }
        if (holder.downloadIcon != null) {
            holder.downloadIcon.setVisibility(View.GONE);
        }
        if (holder.useIcon != null) {
            holder.useIcon.setVisibility(View.GONE);
        }
        if (holder.progressBar != null) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setmProgress(progress);
        }
    }

    /**
     * Restores the download icon for a matching row, then rebinds the whole list even when the
     * holder did not match. The rebind also hides any progress bar and checks each file again.
     */
    public void showIdle(String musicId, int position) {
        if (!holders.containsKey(position)) {
            return;
        }
        ViewHolder holder = holders.get(position);
        if (holder != null && musicId != null && musicId.equals(holder.musicId)) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds a row's views. musicId is the id of the track last bound to the row, and the progress
     * methods compare against it.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        ImageView favoriteIcon;
        ImageView favoriteBg;

        TextView nameText;
        TextView timeText;
        RelativeLayout useLayout;
        RoundRectProgressBar progressBar;
        ImageView downloadIcon;
        ImageView useIcon;
        String musicId;

        private ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_music_icon);
            nameText = itemView.findViewById(R.id.tv_audio_name);
            timeText = itemView.findViewById(R.id.tv_audio_time);
            useLayout = itemView.findViewById(R.id.rl_use);
            progressBar = itemView.findViewById(R.id.yun_circle_progress_bar);
            // Takes the current static bitmap, which is null if release has run since the last
            // adapter was constructed.
            progressBar.setDownloadingBitmap(downloadingBitmap);
            downloadIcon = itemView.findViewById(R.id.yun_download_icon);
            useIcon = itemView.findViewById(R.id.yun_use_icon);
            favoriteIcon = itemView.findViewById(R.id.iv_favorite_icon);
            favoriteBg = itemView.findViewById(R.id.iv_favorite_bg);
        }

        static ViewHolder create(View itemView) {
            return new ViewHolder(itemView);
        }

        void bind(Context context, MvTemplate vipMaterialBean) {
            nameText.setText(vipMaterialBean.getDescription());
            // The duration is getMusicTime formatted by CommonUtils.formatDuration.
            timeText.setText(CommonUtils.formatDuration(vipMaterialBean.getMusicTime()));
        }
    }

    /**
     * Row actions: onPlay and onStop come from row and use clicks, onDownload from a row click on
     * a track whose file exists, onUse from the use button when the file exists, and onFavorite
     * and onUnfavorite from the favorite listener.
     */
    public interface ItemActionListener {
        void onPlay(int position, MvTemplate bean);

        void onDownload(MvTemplate bean);

        void onStop();

        void onUse(MvTemplate bean);

        void onFavorite(MvTemplate vipMaterialBean);

        void onUnfavorite(MvTemplate vipMaterialBean);
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

}
