/*
 * Plays the finished video from the path in the key_mv_path extra and lets the user share it or
 * leave. Tapping the video toggles pause, with the cover image shown while paused; after the first
 * completion playback loops. onPause saves the position and onResume seeks back to it, and the
 * seek-complete listener set in onPrepared restarts playback. Share buttons pass a file Uri of the
 * video to SocialShare and log the chosen target, while the back view and the back button show a
 * home page ad through AdController with finishToMain as its callback.
 */
package com.cydelor.storyart.app.mv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.melnetor.gallery.util.ClickUtil;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.media.SocialShare;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.setting.RateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.video.slideshow.maker.R;

/**
 * @description Share the generated MV.
 */
public class ShareMvActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, View.OnClickListener {

    private static final String TAG = "ShareMvActivity";

    private String mvPath;
    private VideoView videoView;
    private RelativeLayout videoLayout;
    private ImageView coverImage;

    /**
     * Position saved in onPause and restored by seekTo in onResume.
     */
    private int savedPosition = 0;
    /**
     * Starts true so the first onResume seeks to the start; after that it is set only when onPause
     * found the video playing.
     */
    private boolean playOnResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate and before the content view is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mv_share_layout);
        mvPath = getIntent().getStringExtra("key_mv_path");
        initViews();
        LogUtil.log(TAG, "Share page create.");
    }

    private void initViews() {
        coverImage = findViewById(R.id.mv_share_videoview_frame);
        findViewById(R.id.mv_whatsapp_iv).setOnClickListener(this);
        findViewById(R.id.mv_tiktok_iv).setOnClickListener(this);
        findViewById(R.id.mv_ins_iv).setOnClickListener(this);
        findViewById(R.id.mv_more_iv).setOnClickListener(this);
        findViewById(R.id.mv_share_back_view).setOnClickListener(this);

        videoLayout = findViewById(R.id.mv_share_videoview_layout);
        videoLayout.setOnClickListener(v -> {
            if (isVideoPlaying()) {
                videoView.pause();
                coverImage.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                coverImage.setVisibility(View.GONE);
            }
        });

        videoView = findViewById(R.id.mv_share_videoview);
        // Playback is requested right away; the listeners set below handle completion, errors and
        // later seeks.
        videoView.setVideoPath(mvPath);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.start();
    }

    private boolean isVideoPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        // Reports the view and this method's identity to MobileDispatcher before any handling,
        // even when the click is then ignored.
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/mv/ShareMvActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // Taps rejected by ClickUtil.isClickable are ignored; each share case builds a one-entry
        // map so share_item_click carries the chosen target.
        if (ClickUtil.isClickable()) {
            HashMap<String, String> map;
            switch (v.getId()) {
                case R.id.mv_whatsapp_iv:
                    SocialShare.shareToWhatsApp(this, Uri.fromFile(new File(mvPath)), "video");
                    map = new HashMap<>(1);
                    map.put("item_name", "whatsapp");
                    EventReporter.logEvent(this, "share_item_click", map);
                    break;
                case R.id.mv_tiktok_iv:
                    SocialShare.shareToTikTok(this, Uri.fromFile(new File(mvPath)), "video");
                    map = new HashMap<>(1);
                    map.put("item_name", "tiktok");
                    EventReporter.logEvent(this, "share_item_click", map);
                    break;
                case R.id.mv_ins_iv:
                    SocialShare.shareToInstagram(this, Uri.fromFile(new File(mvPath)), "video", false);
                    map = new HashMap<>(1);
                    map.put("item_name", "instagram");
                    EventReporter.logEvent(this, "share_item_click", map);
                    break;
                case R.id.mv_more_iv:
                    SocialShare.shareToChooser(this, Uri.fromFile(new File(mvPath)), "video");
                    map = new HashMap<>(1);
                    map.put("item_name", "more");
                    EventReporter.logEvent(this, "share_item_click", map);
                    break;
                case R.id.mv_share_back_view:
                    LogUtil.log(TAG, "Share back click.");
                    showAdThenFinish();
                    break;
            }
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Turns on looping after the first natural end and restarts, so later ends loop inside
        // MediaPlayer without calling back here.
        mp.setLooping(true);
        mp.start();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ToastHelper.showToastRes(getApplicationContext(), R.string.edt_tst_load_failed);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion and VideoView shows no dialog of its own; the user sees only the toast.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Each completed seek, such as the one onResume makes, restarts playback.
        mp.setOnSeekCompleteListener(mp1 -> {
            if (videoView != null) videoView.start();
        });
    }

    @Override
    protected void onPause() {
        // Only a playing video saves its position and marks itself to resume; a paused one stays
        // paused across pause and resume.
        if (isVideoPlaying()) {
            savedPosition = videoView.getCurrentPosition();
            playOnResume = true;
            videoView.pause();
            coverImage.setVisibility(View.VISIBLE);
        }
        // For a VIP resource, leaving this page opens the subscribe page and then resets the
        // discount source.
        if (AdController.getInstance().isVipResource()) {
            AdController.getInstance().openSubscribePage(this);
            AdController.getInstance().setDiscountSource(false, null);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Seeks back to the saved position and hides the cover; playback restarts from the
        // seek-complete listener, not here.
        if (playOnResume && !isVideoPlaying()) {
            videoView.seekTo(savedPosition);
            coverImage.setVisibility(View.GONE);
        }
        // Cleared on every resume so only the next onPause can request resuming again.
        playOnResume = false;
        super.onResume();
        EventReporter.logEvent(getApplicationContext(), "share_onresume");
    }

    @Override
    protected void onDestroy() {
        // Stops playback when the page is destroyed.
        if (videoView != null) videoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Marks in preferences that the share page finished, returns RESULT_OK with a toback extra
     * naming the main activity class, then finishes.
     */
    final Runnable finishToMain = () -> {
        LogUtil.log(TAG, "Share page finish. finishing=" + isFinishing());
        PrefsUtil.putPref(getApplicationContext(), "share_activity_already_finished", true);
        Intent intent = new Intent();
        intent.putExtra("toback", "com.cydelor.storyart.app.MainActivity");
        setResult(Activity.RESULT_OK, intent);
        finish();
    };

    /**
     * Does nothing once the activity is finishing, so repeated back presses don't request another
     * ad.
     */
    protected void showAdThenFinish() {
        if (!isFinishing()) {
            AdController.getInstance().showHomePageAd(this, finishToMain);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 569 leads to the rating check.
        if (requestCode == 569) {
            checkRatingPrompt();
        }
    }

    private void checkRatingPrompt() {
        // share_count is read from the app_data preferences, 0 when absent; the dialog shows only
        // at 0 with a network connection, after which the count is incremented through AppConfig.
        int shareCount = getSharedPreferences("app_data", Context.MODE_PRIVATE).getInt("share_count", 0);
        Log.d("devlog", "onActivityResult: count = " + shareCount);
        if (shareCount == 0 && NetworkUtil.isNetworkConnected(this)) {
            EventReporter.logEvent(getApplicationContext(), "evaluate_dialog_onresume");
            RateUtil.showRateDialog(this, false);
            AppConfig.getInstance().incrementShareCount(this);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 23 (M) up the base context is used as is; below that it is wrapped in
        // ShareMvContextWrapper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(new ShareMvContextWrapper(this, newBase));
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back goes through showAdThenFinish instead of closing the page
        // directly.
        showAdThenFinish();
    }

}
