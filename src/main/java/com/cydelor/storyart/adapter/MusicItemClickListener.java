/*
 * Click handler bound to one music row that reports the click, moves the adapter's selection to
 * this row and notifies the listener. Selection state lives on the adapter and is shared with the
 * animation update listeners, which compare the holder's tag with selectedPosition.
 */
package com.cydelor.storyart.adapter;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.bean.MusicItem;

import java.util.ArrayList;
import java.util.List;

class MusicItemClickListener implements View.OnClickListener {
    final MusicAdapter adapter;

    final MusicItem item;

    final int position;

    final MusicAdapter.MusicViewHolder holder;

    MusicItemClickListener(MusicAdapter adapter, MusicItem item, int position, MusicAdapter.MusicViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/adapter/MusicAdapter$1", "onClick", "onClick(Landroid/view/View;)V");
        // The analytics event is logged only while the adapter is disabled, and the rest of the
        // handler still runs.
        if (!adapter.enabled) {
            EventReporter.logEventWithReason(adapter.context, "ANIedit_musicItem_click", "music_item", item.mMusicName);
        }
        if (adapter.listener != null) {
            // The entry named Local is always forwarded to the listener but never becomes the
            // selection. Any other entry that is already selected returns early.
            boolean isLocalMusic = "Local".equals(item.mMusicName);
            if (adapter.selectedPosition == position && !isLocalMusic) return;
            int lastPosition = adapter.selectedPosition;
            if (!isLocalMusic) {
                adapter.selectedPosition = position;
                adapter.selectedHolder = holder;
                // The tag lets the update listeners ignore this holder once it is rebound to
                // another position.
                adapter.selectedHolder.itemView.setTag(adapter.selectedPosition);
                if (adapter.animatorSet != null && adapter.animatorSet.isRunning()) {
                    adapter.animatorSet.cancel();
                    adapter.animatorSet = null;
                }
                // Example: moving the selection from 2 to 5 rebinds rows 2 and 5, so both redraw
                // their selection state.
                adapter.notifyItemChanged(lastPosition);
                adapter.notifyItemChanged(adapter.selectedPosition);
            }
            adapter.listener.onItemSelected(item);
        }
    }
}
