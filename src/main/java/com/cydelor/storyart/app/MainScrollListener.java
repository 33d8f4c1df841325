/*
 * Scroll listener for MainActivity's RecyclerView. It clears the sp_key_first_mv preference on
 * every scroll state change and logs the first completely visible position when the list goes idle
 * or starts settling.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.prefs.AppConfig;

class MainScrollListener extends RecyclerView.OnScrollListener {
    final MainActivity activity;

    MainScrollListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The flag is written on every state change, so it is false from the first scroll
        // interaction onward, and repeated writes keep the same value.
        AppConfig.getInstance().putBooleanValue("sp_key_first_mv", false);
        // The cast assumes a LinearLayoutManager. A null manager skips the logging, while a
        // different manager type throws ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Returns RecyclerView.NO_POSITION (-1) when no item is completely visible.
            int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                Log.d("MainActivity", "SCROLL_STATE_DRAGGING: " + firstVisiblePosition);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
