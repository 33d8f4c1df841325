/*
 * Runs a three-page full-screen introduction and then opens MainActivity. The first page shows a
 * still image; the second and third each hold a looping BZVideoView2, stored under keys 2 and 3.
 * The next button drives currentPage and the pager. Passing the last page clears the first-use
 * flag, records an entry time and finishes this activity. showPage keeps the title, the
 * description and the dot indicator in step with the page. The lifecycle methods pause, restart
 * and release the two video views.
 */
package com.cydelor.storyart.app;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.bzmedia.widget.BZVideoView2;
import com.cydelor.storyart.common.net.ScreenSize;
import com.cydelor.storyart.common.net.ScreenUtils;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.storyart.prefs.AppConfig;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class GuideActivity extends Activity implements View.OnClickListener {

    private AppConfig prefs = AppConfig.getInstance();

    private View nextButton;
    private CustomViewPager viewPager;
    private List<View> pageViews;
    private View firstPageView;
    private View secondPageView;
    private View thirdPageView;
    private LinearLayout dotLayout;

    /**
     * SparseArray keeps its keys in ascending order, so in the loops that walk it by position,
     * index 0 is the second page's view (key 2) and index 1 is the third page's view (key 3).
     */
    SparseArray<BZVideoView2> videoViews = new SparseArray<>();
    String firstVideoPath;
    String secondVideoPath;

    private TextView titleView;
    private TextView descriptionView;

    /**
     * Holds 0 to 2 while a page is shown. onClick pushes it to 3 to mean the guide is done.
     */
    private int currentPage = 0;
    /**
     * showPage indexes both arrays by page number, so each array needs one entry for every view in
     * pageViews.
     */
    private int[] titleResIds = {R.string.guide_templates, R.string.guide_music, R.string.guide_filters};
    private int[] descriptionResIds = {
            R.string.guide_templates_description,
            R.string.guide_music_description,
            R.string.guide_filters_description};

    AnimatorSet animatorSet = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        initViews();
    }



    private void initViews() {
        titleView = findViewById(R.id.guide_title);
        descriptionView = findViewById(R.id.guide_description);

        nextButton = findViewById(R.id.guide_next);
        nextButton.setOnClickListener(this);
        dotLayout = findViewById(R.id.ll_dot_layout);
        viewPager = findViewById(R.id.view_pager_guide);
        viewPager.setScanScroll(false);

        LayoutInflater inflater = getLayoutInflater();
        firstPageView = inflater.inflate(R.layout.guide_templates_layout_first, null);
        secondPageView = inflater.inflate(R.layout.guide_templates_layout, null);
        thirdPageView = inflater.inflate(R.layout.guide_templates_layout, null);
        ImageView firstImage = firstPageView.findViewById(R.id.imageview);
        firstImage.setImageResource(R.drawable.guide_template_videoreplacepic);
        // This must come after secondPageView and thirdPageView are inflated, because initVideos
        // looks up the video views inside them.
        initVideos();

        pageViews = new ArrayList<>();
        pageViews.add(firstPageView);
        pageViews.add(secondPageView);
        pageViews.add(thirdPageView);
        // The adapter reads pageViews on demand, so the list is filled before the adapter is set.
        viewPager.setAdapter(new GuidePagerAdapter());
        viewPager.addOnPageChangeListener(new PageChangeListener(this));

        // 根据实际状态栏的高度,调整成性本文区的 Margin
        View contentView = findViewById(R.id.ll_textcontent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        contentView.setLayoutParams(layoutParams);

        // Fills in page 0's title and description, selects dot 0 and starts the first text
        // animation.
        showPage(0);
    }

    @Override
    public void onClick(View view) {
        // When ClickUtil.isClickable(500) returns false, the tap is dropped and currentPage is
        // left unchanged.
        if(!ClickUtil.isClickable(500)) {
            return;
        }
        if (view.getId() == R.id.guide_next) {
            // Trace: on page 0 the tap makes currentPage 1 and moves the pager to item 1. On page
            // 2 it makes currentPage 3, which fails the test below, so the guide closes.
            currentPage++;
            if (currentPage <= 2) {
                viewPager.setCurrentItem(currentPage);
            } else {
                // The first-use flag is cleared and the entry time is stored in epoch milliseconds
                // before MainActivity starts.
                if (prefs != null) {
                    if (prefs.getBoolean("isFirstUse")) {
                        prefs.putBoolean("isFirstUse", false);
                    }
                    prefs.putLong("sp_key_sub_enter_time", System.currentTimeMillis());
                }
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("goto_mainactivity", true);
                intent.putExtra("key_back_to_main", true);
                startActivity(intent);
                this.finish();
                if (this.prefs != null && this.prefs.getBoolean("isFirstUse")) {
                    this.prefs.putBoolean("isFirstUse", false);
                }
            }
        }
    }

    /**
     * Serves the three prebuilt page views and reuses them rather than creating new ones.
     * instantiateItem adds the view and returns that same view as the page key, and
     * isViewFromObject compares by identity. destroyItem must remove the view from the container,
     * because a view can only have one parent when it is added again later.
     */
    class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both video views after the superclass call. No view is used after this point.
        for (int i = 0; i < videoViews.size(); i++) {
            BZVideoView2 view = videoViews.valueAt(i);
            view.release();
        }

        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
            animatorSet = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (int i = 0; i < videoViews.size(); i++) {
            BZVideoView2 view = videoViews.valueAt(i);
            view.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < videoViews.size(); i++) {
            BZVideoView2 view = videoViews.valueAt(i);
            // Every view is asked to render, but only the one for the visible page starts. With
            // currentPage 1, i = 0 matches, which is the second page's video. With currentPage 0,
            // no index equals -1, so nothing plays.
            view.requestRender();
            //只播放当前的一个View,其他的不播放
            if (currentPage - 1 == i) {
                view.start();
            }
        }
    }

    private void initVideos() {
        BZVideoView2 videoView2 = secondPageView.findViewById(R.id.videoview);
        BZVideoView2 videoView3 = thirdPageView.findViewById(R.id.videoview);
        //调整视频播放的宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenSize.getScreenWidth(),
                ScreenSize.getScreenWidth());
        videoView2.setLayoutParams(params);
        videoView3.setLayoutParams(params);

        // Each asset is copied to a file only when it is not already there, and its path is kept.
        // firstVideoPath belongs to the second page and secondVideoPath to the third.
        firstVideoPath = AssetFileUtils.copyAssetIfAbsent(getApplicationContext(),
                "guide/guide_video_2.mp4", "guide_video_2.mp4");
        secondVideoPath = AssetFileUtils.copyAssetIfAbsent(getApplicationContext(),
                "guide/guide_video_3.mp4", "guide_video_3.mp4");
        // The keys are the 1-based page numbers of the pages that hold videos.
        videoViews.put(2, videoView2);
        videoViews.put(3, videoView3);
        videoView2.setPlayLoop(true);
        videoView3.setPlayLoop(true);
    }

    private void animateTitles() {
        // A set that is still running is stopped first, so the new set starts its views from the
        // offset and does not fight the old one.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
        }

        // The slide distance in pixels is the status bar height. Both texts move from that x
        // offset back to 0: the title over 400 ms and the description over 600 ms, started
        // together.
        int distance = ScreenUtils.getStatusBarHeight(this);
        ObjectAnimator titleAnimator = ObjectAnimator.ofFloat(titleView, "translationX", distance, 0);
        ObjectAnimator descriptionAnimator = ObjectAnimator.ofFloat(descriptionView, "translationX", distance, 0);
        titleAnimator.setDuration(400);
        descriptionAnimator.setDuration(600);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnimator, descriptionAnimator);
        animatorSet.start();
    }

    final void showPage(int index) {
        // Returns before the views are looked up. Otherwise index must be 0 to 2, or the resource
        // arrays throw.
        if (dotLayout == null) {
            return;
        }
        titleView.setText(titleResIds[index]);
        descriptionView.setText(descriptionResIds[index]);
        this.currentPage = index;
        // 切换指示器 Indicator
        int size = dotLayout.getChildCount();
        for (int i = 0; i < size; ++i) {
            View childView = dotLayout.getChildAt(i);
            // Only the dot whose position equals index is selected. Any dots past the page count
            // simply stay unselected.
            if (index == i) {
                childView.setSelected(true);
            } else {
                childView.setSelected(false);
            }
        }
        animateTitles();
    }
}
