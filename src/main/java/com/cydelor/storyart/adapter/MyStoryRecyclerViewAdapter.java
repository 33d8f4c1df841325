/*
 * Shows stored stories as a grid of thumbnails and tracks which rows are picked while selection
 * mode is on. The constructor copies the list into the adapter's own CopyOnWriteArrayList and
 * attaches a GridSpacingDecoration to the given RecyclerView. Each bind reads the story's
 * template_config.json to get a background music name and loads the shortcut image with Glide. It
 * then syncs the selection overlay and reports the selection map and key list to the
 * MyStoryFragment callback. setItemsWithSelection and setSelectionState change the mode and redraw
 * every row; leaving selection mode through setItemsWithSelection empties both selection
 * collections.
 */
package com.cydelor.storyart.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.app.MyStoryFragment;
import com.cydelor.storyart.common.net.ScreenSize;
import com.cydelor.storyart.media.ImageResizeUtil;
import com.cydelor.storyart.config.file.ConfigFileReader;
import com.cydelor.storyart.room.StoryDao;
import com.cydelor.storyart.room.StoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import music.video.slideshow.maker.R;

import org.json.JSONObject;

public class MyStoryRecyclerViewAdapter
        extends RecyclerView.Adapter<MyStoryRecyclerViewAdapter.StoryViewHolder> {
    Activity activity;

    private List<StoryEntity> items;
    /**
     * Maps a position to its picked flag, and updateSelectionView reads it; only entries whose
     * value is true count as picked, and setSelectionState can replace this with the caller's own
     * map.
     */
    HashMap<Integer, Boolean> selectedPositions =
            new HashMap<Integer, Boolean>(); // choosed positions, 取消时置空
    /**
     * Sent to the callback together with selectedPositions, and emptied when setItemsWithSelection
     * turns selection off.
     */
    List<String> selectedKeys = new ArrayList<String>(); // keys, 取消时置空
    MyStoryFragment callback; // report selecet state

    /**
     * Controls whether each row shows its selection background and whether updateSelectionView
     * does anything at all.
     */
    boolean selectionMode; // enable checkbox feature
    private int itemWidth; // 自适应item宽度
    private RecyclerView recyclerView;
    private StoryDao storyDao = null;

    public MyStoryRecyclerViewAdapter(
            Activity activity,
            MyStoryFragment callback,
            List<StoryEntity> items,
            RecyclerView recyclerView) {
        this.activity = activity;
        this.callback = callback;
        // setItems ignores null, so a null list leaves items null and getItemCount then returns 0.
        this.setItems(items);
        this.recyclerView = recyclerView;

        int padding = ThreadUtils.dpToPx(activity, 15.0F);
        int spacing = ThreadUtils.dpToPx(activity, 10.0F);
        int halfSpace = activity.getResources().getDimensionPixelSize(R.dimen.dp_2);
        int innerSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dp_3);
        int heightTop = activity.getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerView.addItemDecoration(
                new GridSpacingDecoration(this, halfSpace, innerSpacing, heightTop));
        // Six spacings are taken off the screen width and the rest is split over three columns;
        // with a 1080 px screen and 30 px spacing, (1080 - 180) / 3 = 300 px per item.
        itemWidth = (ThreadUtils.getScreenWidth(activity) - (spacing * 6)) / 3;
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Refills the existing list in place instead of swapping the reference, so the list created on
     * the first non-null call stays the one the adapter reads; a null argument keeps the current
     * contents.
     */
    private void setItems(List<StoryEntity> items) {
        if (items == null) {
            return;
        }
        if (this.items == null) {
            this.items = new CopyOnWriteArrayList<>();
        } else {
            this.items.clear();
        }
        this.items.addAll(items);
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_mystory_view, parent, false);
        return new StoryViewHolder(view);
    }

    /**
     * Returns with no change when selectedPositions is null, which can only happen after
     * setSelectionState was given null.
     */
    public void setItemsWithSelection(boolean selectable, List<StoryEntity> items) {
        if (this.selectedPositions == null) {
            return;
        }

        this.selectionMode = selectable;
        // Turning selection off forgets every pick, while turning it on keeps the earlier picks.
        if (!selectable) {
            this.selectedPositions.clear();
            this.selectedKeys.clear();
        }

        this.setItems(items);
        // The item count may change, so every row is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Adopts the caller's map by reference, so later puts and removes in updateSelectionView
     * change that same map.
     */
    public void setSelectionState(
            boolean selectable, HashMap<Integer, Boolean> positions) {
        this.selectionMode = selectable;
        this.selectedPositions = positions;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(StoryViewHolder holder, int position) {
        if (null == this.items || this.items.size() <= position) {
            return;
        }
        StoryEntity story = this.items.get(position);
        // The config path is the story directory plus template_config.json; the text is parsed
        // only when getUsageCount() is not 100, and any parse failure leaves backgroundMusic
        // empty.
        String jsonString = ConfigFileReader.readConfig(story.getPath() + File.separator + "template_config.json");

        Log.d("MyStoryAdapter", "jsonString : " + jsonString);
        String backgroundMusic = "";
        if (story.getUsageCount() != 100) {
            try {
                JSONObject json = JSONObjectInjector.JSONObjectInjector(jsonString, "com/cydelor/storyart/adapter/MyStoryRecyclerViewAdapter", "onBindViewHolder");
                if (json.has("is_dynamic_template")) {
                    boolean is_dynamic_template = json.getBoolean("is_dynamic_template");
                }

                if (json.has("backgroundMusic")) {
                    backgroundMusic = json.getString("backgroundMusic");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.selectionMode) {
            holder.selectedBg.setVisibility(View.VISIBLE);
        } else {
            holder.selectedBg.setVisibility(View.GONE);
        }

        // Holders are reused, so every bind first hides the overlay; updateSelectionView shows it
        // again only for a picked row.
        holder.selectedLayout.setVisibility(View.INVISIBLE);
        holder.selectedIcon.setVisibility(View.GONE);

        // The signature is the current time in milliseconds, so each bind builds a different
        // ObjectKey and Glide cannot match an entry cached under an earlier key, which forces a
        // fresh thumbnail load.
        final String signature = String.valueOf(System.currentTimeMillis());
        RequestOptions options = new RequestOptions().signature(new ObjectKey(signature))
                                                     .skipMemoryCache(false)
                          .dontAnimate();

        // The shortcut image path is first passed through ImageResizeUtil.resizeImagePath with the
        // screen width, and the result is what Glide loads.
        Glide.with(this.activity)
                .load(ImageResizeUtil.resizeImagePath(false, this.items.get(position).getShortcutImagePath(), ScreenSize.getScreenWidth()))
                .apply(options)
                .into(holder.thumbnail);

        // 选中状态，需要监听可能的变化情况
        updateSelectionView(holder, position, backgroundMusic);

        // The listener captures the position and music name from this bind, so it acts on the row
        // as it was when last bound.
        holder.thumbnail.setOnClickListener(new StoryClickListener(this, position,
                holder, backgroundMusic, story));
    }

    /**
     * Scans every entry for this position with a true value. A picked row shows the overlay and is
     * stored as true; otherwise its entry is removed, so false entries disappear as rows bind. An
     * empty map changes nothing, but the callback is still called whenever selection mode is on
     * and the map is non-null.
     */
    private void updateSelectionView(StoryViewHolder holder, int position, String musicName) {
        if (this.selectionMode && null != this.selectedPositions) {
            if (!this.selectedPositions.isEmpty()) {
                boolean isSelected = false;
                Iterator iterator = this.selectedPositions.entrySet().iterator();
                while(iterator.hasNext()){
                    Map.Entry<Integer, Boolean> entry=(Map.Entry)iterator.next();
                    if (entry.getKey() == position && entry.getValue()) {
                        isSelected = true;
                    }
                }

                if (isSelected) {
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    this.selectedPositions.put(position, true);
                } else {
                    holder.selectedLayout.setVisibility(View.INVISIBLE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    this.selectedPositions.remove(position);
                }
            }
            callback.setSelection(this.selectedPositions, this.selectedKeys);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Looks up the four views of item_mystory_view once per holder, so binding does not repeat
     * findViewById.
     */
    class StoryViewHolder extends RecyclerView.ViewHolder {
        public StoryViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.item_my_story_image);
            this.selectedLayout =
                    (RelativeLayout) itemView.findViewById(R.id.item_my_story_selected_layout);
            this.selectedBg = (ImageView) itemView.findViewById(R.id.iv_select_bg);
            this.selectedIcon = (ImageView) itemView.findViewById(R.id.iv_select_icon);
        }

        ImageView thumbnail;
        ImageView selectedBg;
        RelativeLayout selectedLayout;
        ImageView selectedIcon;
    }
}
