package com.cydelor.storyart.app.yunmusic;

import com.cydelor.storyart.bean.MvTemplate;

// Tab entry for the favorites page
class FavoritesTemplate extends MvTemplate {
    /**
     * Adds only a reference to the activity and overrides nothing.
     */
    final YunMusicListActivity activity;
    FavoritesTemplate(YunMusicListActivity activity) {
        this.activity = activity;
    }
}
