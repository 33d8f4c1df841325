/*
 * Handles a click on a music row's use button. A track whose file already exists at getRootPath is
 * passed to onUse. Otherwise the track becomes the selected and playing track, and onPlay is
 * called. The position and holder are captured when the row is bound, and the whole adapter is
 * rebound afterwards.
 */
package com.cydelor.storyart.app.yunmusic;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.File;
import java.util.ArrayList;

class YunMusicDownloadClickListener implements View.OnClickListener {
    final YunMusicListAdapter adapter;
    final YunMusicListAdapter.ViewHolder holder;
    final int position;

    YunMusicDownloadClickListener(YunMusicListAdapter adapter, YunMusicListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        ArrayList<Object> objects = new ArrayList();
        objects.add(v);
        // The click is reported to MobileDispatcher before any other work, even when no listener
        // is set.
        MobileDispatcher.monitorListener(objects, "com/cydelor/storyart/app/yunmusic/YunMusicListAdapter$1", "onClick", "onClick(Landroid/view/View;)V");

        if (adapter.listener != null) {
            holder.itemView.setSelected(true);
            String path = this.adapter.items.get(position).getRootPath();
            File file = new File(path);
            if (file.exists()) {
                //use music
                this.adapter.listener.onUse(this.adapter.items.get(position));
            } else {
                adapter.selectedPosition = position;
                YunMusicListActivity.playingId = this.adapter.items.get(position).getId();
                // Any track that is already playing is stopped before the new one is requested.
                if (YunMusicListActivity.musicPlaying) {
                    adapter.listener.onStop();
                }
                //download music
                adapter.listener.onPlay(position, this.adapter.items.get(position));
            }
            // The full rebind sets each row's selected state again from playingId, which replaces
            // the setSelected call made above.
            adapter.notifyDataSetChanged();
        }

    }
}
