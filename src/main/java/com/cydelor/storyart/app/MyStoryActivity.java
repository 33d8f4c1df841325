/*
 * Shows the user's saved stories in a ViewPager whose single fragment holds the story list and the
 * selection used for deleting. The title bar switches between the normal title and a cancel bar.
 * The delete button opens the cancel bar only when the fragment has stories, and cancel, back or
 * exitDeleteMode close it and reset the fragment. onPause stores the fragment's selection map and
 * selection-mode flag in preferences, and onResume reloads the fragment and restores that
 * selection before calling super. The activity stays registered with EventBus from onCreate to
 * onDestroy and opens the subscription screen whenever a Placeholder event arrives.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.media.PermissionUtils;
import com.cydelor.storyart.model.Placeholder;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.room.StoryEntity;
import com.cydelor.storyart.store.SubscribeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.video.slideshow.maker.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyStoryActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * A custom pager whose scrolling is switched by setScanScrollEnabled.
     */
    private CustomViewPager viewPager;
    private TextView myStoryTab;

    //////////////////////////////////////////////////////////////////////////////
    ////////////////////////////  for delete-mode   //////////////////////////////
    private ImageView deleteButton;
    private TextView cancelTextView;
    private RelativeLayout templatesTitleLayout;
    private RelativeLayout cancelLayout;
    //////////////////////////////////////////////////////////////////////////////

    List<Fragment> mFragments = new ArrayList<>();
    /**
     * Holds the last selected page so PageChangeListener can detect a move from page 0 to page 1.
     */
    private int currentPage = 0;

    public boolean isEditing = false;

    private AppConfig appConfig = AppConfig.getInstance();
    private PagerAdapter pagerAdapter = new MyStoryPagerAdapter(this, getSupportFragmentManager());

    private int savedVersion = 0;

    /**
     * Returns null only while mFragments is empty, that is, before initViewPager has added the
     * fragment.
     */
    private MyStoryFragment getStoryFragment() {
        if (mFragments != null && mFragments.size() > 0) {
            return (MyStoryFragment) (mFragments.get(0));
        }
        return null;
    }

    /**
     * The pager holds exactly one MyStoryFragment, at index 0, which getStoryFragment relies on.
     */
    private void initViewPager() {
        viewPager = findViewById(R.id.home_page_view_pager);

        MyStoryFragment myStory = new MyStoryFragment();
        mFragments.add(myStory);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void initViews() {
        View typeTextView = findViewById(R.id.type_text_view);
        myStoryTab = findViewById(R.id.type_my_story);

        String homePageMyStoryStr = getString(R.string.home_page_my_story);

        float currentPageWidth = myStoryTab.getPaint().measureText(homePageMyStoryStr);

        ViewGroup.LayoutParams textViewLP = typeTextView.getLayoutParams();
        // Example: if the tab title measures 120 px, the view gets 240 px plus 32 dp converted by
        // dpToPx.
        textViewLP.width = (int) (currentPageWidth * 2f) + ThreadUtils.dpToPx(this, 32f);
        typeTextView.setLayoutParams(textViewLP);

        // Tapping the tab asks the pager for page index 1.
        myStoryTab.setOnClickListener(new TabOnClickListener(1));

        //////////////////////////////////////////////////////////////////////////////
        ////////////////////////////  for delete-mode   //////////////////////////////
        templatesTitleLayout = findViewById(R.id.templates_title_layout);
        cancelLayout = findViewById(R.id.my_story_cancel_layout);
        cancelLayout.setOnClickListener(this);
        cancelTextView = findViewById(R.id.my_story_cancel_textview);
        cancelTextView.setOnClickListener(this);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setOnClickListener(this);
        //////////////////////////////////////////////////////////////////////////////

        findViewById(R.id.back_btn).setOnClickListener(this);

        // Initialised with the application context so it does not hold on to this activity.
        MyStoryPaths.init(getApplicationContext());
    }

    private void showTabHighlight() {
        // Called only from PageChangeListener, when the pager moves from page 0 to page 1.
        deleteButton.setVisibility(View.VISIBLE);
        myStoryTab.setBackgroundResource(R.drawable.corner_background);
        myStoryTab.setTextColor(getResources().getColor(R.color.black_font));
    }

    public void exitDeleteMode() {
        // The layouts are null until initViews runs, so only the fragment reset happens before
        // that.
        if (templatesTitleLayout != null && cancelLayout != null) {
            templatesTitleLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
        }
        MyStoryFragment fragment = getStoryFragment();
        fragment.reset(this);
    }

    @Override
    public void onBackPressed() {
        MyStoryFragment fragment = getStoryFragment();
        if (fragment.isSelectionMode()) {       //if in delete-mode, exit this mode
            exitDeleteMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        List<Object> monitorArgs = new ArrayList<>();
        monitorArgs.add(view);
        // Hands the clicked view and this method's signature to the monitoring dispatcher before
        // the click is handled.
        MobileDispatcher.monitorListener(monitorArgs, "com/cydelor/storyart/app/MyStoryActivity", "onClick", "onClick(Landroid/view/View;)V");
        switch (view.getId()) {
            //delete story
            case R.id.delete_btn:
                MyStoryFragment fragment = getStoryFragment();
                List<StoryEntity> myStoryList = fragment.getStories();
                // With a null or empty story list the click does nothing and the title bar stays
                // as it is.
                if (myStoryList != null && !myStoryList.isEmpty()) {
                    templatesTitleLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.VISIBLE);
                    fragment.refreshList();           //refresh list
                }
                break;

            //click on deletion cancel button
            case R.id.my_story_cancel_textview:
                exitDeleteMode();
                break;
            //back button
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context is set before any other AppConfig call below that may need it.
        appConfig.context = getApplicationContext();
        EventBus.getDefault().register(this);

        int lastVersion = appConfig.getLastVersion();
        // Example: last version 150 and current 180 clear the filter prefs and store 180, and
        // because 150 is below 177, a true "sKeyReNameDialog" is set to false. A last version of 0
        // skips that reset.
        if (appConfig.getVersionCode() > lastVersion) {
            appConfig.clearFilterPrefs();
            appConfig.setLastVersion(appConfig.getVersionCode());
            if (lastVersion != 0 && lastVersion < 177 && appConfig.getBoolean("sKeyReNameDialog")) {
                appConfig.putBooleanValue("sKeyReNameDialog", false);
            }
        }
        Log.d("MyStoryActivity", "onCreate");

        if (savedInstanceState != null) {
            // Clearing the saved fragment state before super.onCreate stops FragmentActivity from
            // restoring old fragments, so initViewPager's fresh fragment is the only one.
            savedInstanceState.putParcelable(
                    "android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_mv);

        PermissionUtils.checkStoragePermission(this);
        appConfig.incrementLaunchCount(getApplicationContext());

        initViewPager();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Sets firstLaunchFlag back to true each time this activity is destroyed.
        AppConfig.getInstance().firstLaunchFlag = true;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Saving both values here lets onResume bring delete mode and the chosen items back, for
        // example after the activity is recreated.
        super.onPause();

        //////////    for delete-mode    //////////
        PrefsUtil.putSerializable(MyStoryActivity.this, "my_story_delete_select_item", getStoryFragment().getSelectedMap());
        PrefsUtil.putPref(MyStoryActivity.this, "is_at_my_story_delete_page", getStoryFragment().isSelectionMode()); //记录是否在删除页面
    }

    @Override
    protected void onResume() {
        if (this.getStoryFragment() != null) {
            // The list is reloaded first, so the restored selection below is applied to fresh
            // data.
            this.getStoryFragment().reload(this);
        }

        //////////    for delete-mode    //////////
        boolean isAtMyStoryDeletePage = (Boolean) PrefsUtil.getPref(MyStoryActivity.this, "is_at_my_story_delete_page", false);
        // The selection is restored only when delete mode was recorded as on; a missing map
        // becomes an empty one.
        if (isAtMyStoryDeletePage) {
            HashMap<Integer, Boolean> selectList = (HashMap<Integer, Boolean>) PrefsUtil.getSerializable(MyStoryActivity.this, "my_story_delete_select_item", null);
            if (this.getStoryFragment() != null) {
                this.getStoryFragment().updateAdapter(isAtMyStoryDeletePage, selectList != null ? selectList : new HashMap<>());
            }
        }
        /////////////////////////////////

        super.onResume();

        // The flag is consumed once: the pager jumps to page 0 and the flag is cleared.
        if (appConfig.pendingSync) {
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            appConfig.pendingSync = false;
        }

        //统计页面打开次数
        EventReporter.logEvent(this.getApplicationContext(), "templates_onresume");
    }

    /**
     * With EventBus's default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void subscribeJump(Placeholder any) {
        Log.d("MyStoryActivity", "LiveEvenBus: " + "JUMP_TO_SUBSCRIBE_KEY");
        Intent pintent = new Intent(this, SubscribeActivity.class);
        pintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(pintent);
        Log.d("MyStoryActivity", "LiveEvenBus: " + "JUMP_TO_SUBSCRIBE_KEY");
    }

    public void setScanScrollEnabled(boolean scanScrollEnabled) {
        // Does nothing before initViewPager has created the pager.
        if (this.viewPager != null) {
            this.viewPager.setScanScroll(scanScrollEnabled);
        }
    }

    public void setDeleteButtonAlpha(float alpha) {
        // Does nothing before initViews has found the button.
        if (this.deleteButton == null) {
            return;
        }
        this.deleteButton.setAlpha(alpha);
    }

    /**
     * Each listener holds the page index it selects when its view is tapped.
     */
    private class TabOnClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabOnClickListener(int position) {
            this.tabIndex = position;
        }

        @Override
        public void onClick(View view) {
            List<Object> monitorArgs = new ArrayList<>();
            monitorArgs.add(view);
            MobileDispatcher.monitorListener(monitorArgs, "com/cydelor/storyart/app/MyStoryActivity$TabOnClickListener", "onClick", "onClick(Landroid/view/View;)V");
            viewPager.setCurrentItem(tabIndex);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int newState) {
        }

        @Override
        public void onPageSelected(int newPage) {

            // The tab highlight is shown only on a move from page 0 to page 1, not on other page
            // changes.
            if (newPage == 1 && currentPage == 0) {
                showTabHighlight();
            }

            currentPage = newPage;
        }
    }
}
