package com.melnetor.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter whose pages are made by view type and then bound to their position.
 */
public abstract class RecyclerViewPagerAdapter extends PagerAdapter {
    protected static final String TAG = "RecyclerViewPagerAdapter";

    public abstract View onCreateView(ViewGroup container, int viewType);

    public abstract void onBindView(int position, View view);

    public abstract int getViewType(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateView(container, getViewType(position));
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        onBindView(position, view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
