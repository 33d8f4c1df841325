/*
 * Toggles an item's favorite flag when its favorite icon or background is clicked, tells the
 * adapter's listener about the new state, and then shows or hides the favorite icon to match.
 */
package com.cydelor.storyart.app.yunmusic;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;

class YunMusicFavoriteClickListener implements View.OnClickListener {
    final YunMusicListAdapter adapter;
    final int position;
    final YunMusicListAdapter.ViewHolder holder;

    YunMusicFavoriteClickListener(YunMusicListAdapter adapter, int position, YunMusicListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ArrayList<Object> objects = new ArrayList();
        objects.add(v);
        MobileDispatcher.monitorListener(objects, "com/cydelor/storyart/app/yunmusic/YunMusicListAdapter$2", "onClick", "onClick(Landroid/view/View;)V");
        // With no listener set, the click changes nothing, not even the flag.
        if (this.adapter.listener == null) {
            return;
        }
        //取消收藏
        if (this.adapter.items.get(position).isFavorite()) {
            // The flag is changed on the item before the listener is called, so the listener
            // already sees the new value.
            this.adapter.items.get(position).setFavorite(false);
            this.adapter.listener.onUnfavorite(this.adapter.items.get(position));
        } else {
            //收藏
            this.adapter.items.get(position).setFavorite(true);
            this.adapter.listener.onFavorite(this.adapter.items.get(position));
            // The scale animation shared by all rows plays only when an item becomes a favorite,
            // not when it is removed.
            holder.favoriteIcon.startAnimation(adapter.scaleAnimation);
        }
        if (position < this.adapter.items.size()) {
            // After unfavoriting, the icon is hidden. favoriteBg keeps the same listener, so a
            // click there can turn the flag back on.
            holder.favoriteIcon.setVisibility(this.adapter.items.get(position).isFavorite() ? View.VISIBLE : View.GONE);
        }
    }
}
