package com.melnetor.gallery.version2;

import android.os.Bundle;
import android.view.View;

import com.melnetor.gallery.messageevent.BrowseEvent;

/**
 * The gallery whose browse pane holds back, extra and confirm off while a page is being touched;
 * confirm takes photos only.
 */
public class GalleryMultiActivity extends GalleryActivity {
    View mTvBack;
    View mBrowseExtraBtn;
    View mBrowseConfirmBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvBack = findViewById(mViewBinder.ivBackId);
        mBrowseExtraBtn = findViewById(mViewBinder.browseExtraId);
        mBrowseConfirmBtn = findViewById(mViewBinder.editorId);
        if (mBrowseTouchViewPager != null) {
            mBrowseTouchViewPager.setDispatchListener(new BrowseDispatchListener(this));
        }
    }

    @Override
    public void onBrowseEvent(BrowseEvent event) {
        browse(event.getPhotoInfo(), new MultiLoadCallback(this, event.getPhotoInfo()));
    }
}
