/*
 * Handles a tap on a story tile of MyStoryRecyclerViewAdapter. In selection mode it toggles the
 * tile's position in the owner's selectedPositions map and its key in selectedKeys, sets the
 * selected overlay to match, and passes both collections to owner.callback.setSelection. Otherwise
 * it logs myVideo_works_click and opens ShareMvActivity with the video path, but only for an
 * entity whose usage count is exactly 100.
 */
package com.cydelor.storyart.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.app.mv.ShareMvActivity;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.room.StoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StoryClickListener implements View.OnClickListener {

    final MyStoryRecyclerViewAdapter owner;

    final int position;

    final MyStoryRecyclerViewAdapter.StoryViewHolder holder;

    final String key;

    final StoryEntity item;

    StoryClickListener(MyStoryRecyclerViewAdapter owner, int position, MyStoryRecyclerViewAdapter.StoryViewHolder holder, String myStory, StoryEntity storyEntity) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
        key = myStory;
        item = storyEntity;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/adapter/MyStoryRecyclerViewAdapter$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // A null selectedPositions sends even a selection-mode tap down the open path.
        if (owner.selectionMode && owner.selectedPositions != null) {
            Log.d("MyStoryAdapter", "position : " + position);
            // An empty map means nothing is selected, so the first tap always selects.
            if (owner.selectedPositions.isEmpty()) {
                holder.selectedLayout.setVisibility(View.VISIBLE);
                holder.selectedIcon.setVisibility(View.VISIBLE);
                owner.selectedPositions.put(position, true);
            } else {
                // Looks for this position mapped to true; e.g. with {3:true}, tapping 3 deselects
                // and removes it, while tapping 5 adds 5:true.
                boolean isSelected = false;
                for (Object o : owner.selectedPositions.entrySet()) {
                    Map.Entry e = (Map.Entry) o;
                    if ((Integer) e.getKey() == position && (Boolean) e.getValue()) {
                        isSelected = true;
                    }
                }
                if (isSelected) {
                    holder.selectedLayout.setVisibility(View.INVISIBLE);
                    holder.selectedIcon.setVisibility(View.GONE);
                    owner.selectedPositions.remove(Integer.valueOf(position));
                } else {
                    holder.selectedLayout.setVisibility(View.VISIBLE);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    owner.selectedPositions.put(position, true);
                }
            }
            // The key is toggled on its own, and a null or empty key leaves selectedKeys
            // unchanged, so the two collections can differ in size.
            if (!TextUtils.isEmpty(key)) {
                if (owner.selectedKeys.contains(key)) {
                    owner.selectedKeys.remove(key);
                } else {
                    owner.selectedKeys.add(key);
                }
            }
            owner.callback.setSelection(owner.selectedPositions, owner.selectedKeys);
        } else {
            EventReporter.logEvent(owner.activity, "myVideo_works_click");
            // Any other usage count only logs the event.
            if (item.getUsageCount() == 100) {
                Intent intent = new Intent(owner.activity, ShareMvActivity.class);
                intent.putExtra("key_mv_path", item.getCate().getVideoPath());
                owner.activity.startActivity(intent);
            }
        }
    }
}
