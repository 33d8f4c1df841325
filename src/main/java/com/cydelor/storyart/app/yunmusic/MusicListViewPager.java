package com.cydelor.storyart.app.yunmusic;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydelor.storyart.app.download.MvDownloadManager;
import com.cydelor.storyart.bean.MvTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The music library's pages: favorites first, then one list per group. A track is downloaded
 * through MvDownloadManager, and the page in view shows its progress.
 */
public class MusicListViewPager extends ViewPager implements MvDownloadManager.DownloadCallback {

    public interface ProgressListener {
        void onRefreshRequested();

        void animateFavorite();

        void stopPlayingMusic();

        void onMusicSelected(String path);

        void onPageSelected(int position);
    }

    /** The list adapter of each page, by page index. */
    final SparseArray<Object> pages = new SparseArray<>();
    TopGroupViewPager topViewPager;
    ProgressListener progressListener;
    Activity activity;
    final MvDownloadManager downloader = MvDownloadManager.getInstance();
    private final List<MvTemplate> favorites = new ArrayList<>();
    private final List<List<MvTemplate>> groups = new ArrayList<>();

    public MusicListViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new MusicListAdapter(this));
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (topViewPager != null && topViewPager.getCurrentItem() != position) {
                    topViewPager.setCurrentItem(position);
                }
                if (progressListener != null) {
                    progressListener.onPageSelected(position);
                }
            }
        });
    }

    public void bind(ProgressListener listener, TopGroupViewPager topPager) {
        progressListener = listener;
        topViewPager = topPager;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** Groups in the order given; favorites are the tracks marked so. */
    public void setData(HashMap<String, List<MvTemplate>> data) {
        groups.clear();
        favorites.clear();
        for (List<MvTemplate> group : data.values()) {
            groups.add(group);
            for (MvTemplate template : group) {
                if (template.isFavorite() && !favorites.contains(template)) favorites.add(template);
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    void addFavorite(MvTemplate template) {
        if (!favorites.contains(template)) favorites.add(template);
        refreshFavorites();
    }

    void removeFavorite(MvTemplate template) {
        favorites.remove(template);
        refreshFavorites();
    }

    private void refreshFavorites() {
        Object page = pages.get(0);
        if (page != null) ((YunMusicListAdapter) page).updateData(new ArrayList<>(favorites));
    }

    /** The track's file in its unpacked folder: the first audio file there, or "" if none. */
    String findMusicFileName(String rootPath) {
        File[] files = new File(rootPath).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().toLowerCase();
                if (name.endsWith(".m4a") || name.endsWith(".mp3") || name.endsWith(".aac") || name.endsWith(".wav")) {
                    return file.getName();
                }
            }
        }
        return "";
    }

    public void pause() {
        if (progressListener != null) progressListener.stopPlayingMusic();
    }

    public void resume() {
        getAdapter().notifyDataSetChanged();
    }

    public void stop() {
        downloader.setPaused(true);
    }

    public void release() {
        for (int i = 0; i < pages.size(); i++) {
            ((YunMusicListAdapter) pages.valueAt(i)).release();
        }
        pages.clear();
        progressListener = null;
    }

    @Override
    public void onStart(String key, int position) {
        post(new CurrentPageUpdateRunnable(this, key, position));
    }

    @Override
    public void onFailure(String key, int position, String msg) {
        post(new CurrentPageTimeoutRunnable(this, key, position));
    }

    @Override
    public void onProgress(String key, int position, int progress) {
        post(new CurrentPageProgressRunnable(this, key, position, progress));
    }

    @Override
    public void onFinish(String key, int position, String savedPath) {
        post(new CurrentPageErrorRunnable(this, key, position));
        if (progressListener != null) {
            progressListener.onMusicSelected(savedPath + File.separator + findMusicFileName(savedPath));
        }
    }

    @Override
    public void onExists(String key, int position, String savedPath) {
    }

    /** One page per tab: a track list, or a button to the library (favorites) or a retry. */
    static class MusicListAdapter extends PagerAdapter {
        final MusicListViewPager pager;

        MusicListAdapter(MusicListViewPager pager) {
            this.pager = pager;
        }

        @Override
        public int getCount() {
            return pager.groups.size() + 1;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Context context = container.getContext();
            List<MvTemplate> items = position == 0 ? new ArrayList<>(pager.favorites) : pager.groups.get(position - 1);
            FrameLayout page = new FrameLayout(context);
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            YunMusicListAdapter adapter = new YunMusicListAdapter(context);
            adapter.updateData(items);
            adapter.setListener(new MusicPageListener(pager));
            list.setAdapter(adapter);
            page.addView(list);
            if (items.isEmpty()) {
                TextView empty = new TextView(context);
                empty.setGravity(Gravity.CENTER);
                empty.setTextColor(0xFFFFFFFF);
                empty.setText(position == 0 ? "Library" : "Retry");
                empty.setOnClickListener(position == 0 ? new LibraryTabClickListener(this) : new TopTabClickListener(this));
                page.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The favorites change while the page stands: the library button shows only while
                // the list is empty.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
            pager.pages.put(position, adapter);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            pager.pages.remove(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
