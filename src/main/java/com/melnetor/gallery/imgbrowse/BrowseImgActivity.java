package com.melnetor.gallery.imgbrowse;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.GalleryActivity;

/**
 * The gallery whose browse pane deletes through its own dialog buttons: a delete removes the
 * item as photo and video, posts DeleteImageEvent, and finishes once nothing is left.
 */
public class BrowseImgActivity extends GalleryActivity {
    ImgViewPagerAdapter adapter;
    ViewPager pager_img;

    @Override
    protected void initViewPageDateAdapter(PhotoInfo info, int width, int height) {
        super.initViewPageDateAdapter(info, width, height);
        adapter = mImgViewPagerAdapter;
        pager_img = mBrowseTouchViewPager;
    }

    @Override
    protected void bindDeleteButtons(View confirm, View cancel) {
        confirm.setOnClickListener(new DeleteClickListener(this));
        cancel.setOnClickListener(new CancelClickListener(this));
    }

    @Override
    protected View.OnClickListener createPermissionListener(Dialog dialog) {
        return new PermissionClickListener(this, 4, dialog);
    }
}
