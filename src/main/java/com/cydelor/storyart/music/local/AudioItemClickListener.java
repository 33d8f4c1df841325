/*
 * Toggles selection of a list row on tap. After reporting the click to
 * MobileDispatcher.monitorListener, it checks the activated state of the row's name view, which
 * onBindViewHolder sets only on the selected row. That state decides whether the tap selects the
 * row or clears the selection. It then rebinds all rows and notifies the select listener.
 */
package com.cydelor.storyart.music.local;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

class AudioItemClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final BaseViewHolder2 holder;
    final int position;
    final AudioInfo info;

    AudioItemClickListener(AudioListAdapter adapter, BaseViewHolder2 holder, int position, AudioInfo info) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/music/local/AudioListAdapter$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Clicking the selected item again deselects it
        if (!holder.findView(R.id.tv_audio_name).isActivated()) {
            // position is the index captured when the row was bound.
            adapter.selectedPosition = position;
        } else {
            adapter.selectedPosition = -1;
        }
        // A full refresh also redraws the previously selected row as unselected.
        adapter.notifyDataSetChanged();
        if (adapter.selectListener != null) {
            // selected is true exactly when this tap selected the row.
            adapter.selectListener.onAudioSelected(info, adapter.selectedPosition != -1);
        }
    }
}
