/*
 * Supplies the two pages of the tabs pager. Each page is a category layout holding a four-column
 * grid. The layout is inflated once per position and cached in tabs.mMapRecyclerViews, so repeated
 * creation returns the same root view. Binding a page asks tabs to reload data for that page's
 * view type.
 */
package com.melnetor.gallery.version2;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.adapter.RecyclerViewPagerAdapter;
import com.melnetor.gallery.widget.SingleDecoration;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.gallery.R;

class TabsPagerAdapter extends RecyclerViewPagerAdapter {
    final TabsLayout tabs;

    TabsPagerAdapter(TabsLayout tabs) {
        this.tabs = tabs;
    }

    @Override
    public View onCreateView(ViewGroup container, int position) {
        long started = System.currentTimeMillis();
        Log.d(TAG, "xbbo::onCreateView. begin========");
        TabsLayout.CategoryHolder holder = tabs.mMapRecyclerViews.get(position);
        // A miss means this position has never been built, so its layout is inflated and
        // configured once.
        if (holder == null) {
            // The view is inflated with no parent, leaving the pager to attach it.
            View rootView = LayoutInflater.from(tabs.parent.getContext()).inflate(R.layout.layout_category_viewpageitem, null);
            holder = tabs.new CategoryHolder(rootView);
            RecyclerView recyclerView = holder.recyclerView;

            recyclerView.setLayoutManager(new GridLayoutManager(tabs.parent.getContext(), 4, LinearLayoutManager.VERTICAL, false));
            recyclerView.setLongClickable(true);
            recyclerView.addItemDecoration(new SingleDecoration(ThreadUtils.dpToPx(tabs.parent.getContext(), 0.5F)));
            recyclerView.setLongClickable(true);

            // The holder is cached so the lookup above hits on every later call for this position.
            tabs.mMapRecyclerViews.put(position, holder);
        }
        Log.d(TAG, "xbbo::onCreateView. end========" + (System.currentTimeMillis() - started) + "ms.");
        return holder.rootView;
    }

    @Override
    public void onBindView(int position, View viewParent) {
        long started = System.currentTimeMillis();
        Log.d(TAG, "xbbo::onBindView. begin========");

        // The passed view is not used. Data is reloaded by view type instead, so position 1 calls
        // updateData(16) and position 0 calls updateData(1).
        tabs.updateData(getViewType(position));

        Log.d(TAG, "xbbo::onBindView. end========" + (System.currentTimeMillis() - started) + "ms.");
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public int getViewType(int position) {
        // Every position other than 1 maps to type 1.
        return position == 1 ? 16 : 1;
    }
}
