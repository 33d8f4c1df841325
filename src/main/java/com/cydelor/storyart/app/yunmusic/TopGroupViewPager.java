package com.cydelor.storyart.app.yunmusic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydelor.storyart.bean.MvTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The music library's group tabs (favorites first, then one per group), kept on the same page as
 * the content pager.
 */
public class TopGroupViewPager extends ViewPager {
    private final List<MvTemplate> tabs = new ArrayList<>();
    private MusicListViewPager contentPager;

    public TopGroupViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new TabAdapter());
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (contentPager != null && contentPager.getCurrentItem() != position) {
                    contentPager.setCurrentItem(position);
                }
            }
        });
    }

    public void setViewPager(MusicListViewPager pager) {
        contentPager = pager;
    }

    public void setData(List<MvTemplate> data) {
        tabs.clear();
        tabs.addAll(data);
        getAdapter().notifyDataSetChanged();
    }

    public void previousPage() {
        if (getCurrentItem() > 0) setCurrentItem(getCurrentItem() - 1);
    }

    public void nextPage() {
        if (getCurrentItem() < tabs.size() - 1) setCurrentItem(getCurrentItem() + 1);
    }

    public void release() {
        tabs.clear();
        contentPager = null;
    }

    private class TabAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView tab = new TextView(container.getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(0xFFFFFFFF);
            tab.setText(tabs.get(position).getGroupName());
            tab.setOnClickListener(v -> setCurrentItem(position));
            container.addView(tab);
            return tab;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
