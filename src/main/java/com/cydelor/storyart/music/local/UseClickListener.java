/*
 * Forwards a tap on a row's use button to the adapter's select listener, after reporting the click
 * to MobileDispatcher.monitorListener.
 */
package com.cydelor.storyart.music.local;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.R;
import com.cydelor.storyart.music.adapter.BaseViewHolder2;

import java.util.ArrayList;
import java.util.List;

class UseClickListener implements View.OnClickListener {
    final AudioListAdapter adapter;
    final BaseViewHolder2 holder;

    UseClickListener(AudioListAdapter adapter, BaseViewHolder2 holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/music/local/AudioListAdapter$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // Forwards the tap only while the use view reports itself pressed. The listener's
        // onUseClicked then returns the current selection, if there is one.
        if (holder.findView(R.id.tv_use).isPressed()) {
            adapter.selectListener.onUseClicked();
        }
    }
}
