/*
 * Bottom sheet shown while an MV export runs. The constructor inflates and binds every view
 * through slideIn, so the other methods can be called right away. show() sets the sheet height and
 * requests a banner ad into bannerLayout with this dialog as the ad listener; the ad callbacks
 * then enlarge the sheet or, in gift mode, play an end animation after a rewarded video.
 * showProcessing, setProgress and showComplete or showFailed drive the progress area, and cancel
 * or slideOut release the ad.
 */
package com.cydelor.storyart.app.mv;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.app.ads.AdListener2;
import com.cydelor.storyart.dialog.LoadingDialog;
import com.cydelor.storyart.dialog.SlideDialog;
import com.cydelor.storyart.prefs.AppConfig;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

/***
 * SaveProgressDialog
 * for MV
 */
public class MvSaveProgressDialog extends SlideDialog implements View.OnClickListener, AdListener2 {

    protected TextView savingText;
    protected ProgressBar progressBar;
    protected TextView progressText;
    private RelativeLayout progressLayout;
    private ImageView completeIcon;
    protected TextView saveButton;
    private SaveListener listener;
    public boolean saveRequested = false;
    private RelativeLayout giftLayout;
    private RelativeLayout bannerLayout;
    LottieAnimationView giftBoxView;
    TextView giftTipsView;
    ScaleAnimation scaleAnimation;

    private final static int GIFT_STATE_NORMAL = 1;
    private final static int GIFT_STATE_BANNER = 2;
    /**
     * Starts in banner mode; showProcessing, onAdReady and onAdClosed each branch on this value.
     */
    private int giftState = GIFT_STATE_BANNER;
    /**
     * Field initializers run before the constructor body, so both listeners already exist when
     * slideIn attaches them to the gift view.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new GiftEndAnimatorUpdateListener(this);
    Animator.AnimatorListener animatorListener = new GiftEndAnimatorListener(this);

    public MvSaveProgressDialog(Activity context, int style) {
        super(context, style);
        slideIn();
    }

    private boolean adFinished;
    private LoadingDialog adDialog;

    @Override
    public void onAdShown() {

    }

    @Override
    public void onAdClosed() {
        // The end animation plays only if a reward arrived before the ad closed; a video closed
        // without reward changes nothing.
        if (giftState == GIFT_STATE_NORMAL && adFinished) {
            //激励视频完成了
            giftBoxView.loop(false);
            giftBoxView.setImageAssetsFolder("gift_end_animation/images/");
            // Plays once (loop false) from the end-animation assets; the composition loads
            // asynchronously and is handed to AnimationPlayVisibleListener.
            LottieComposition.Factory.fromAssetFileName(getContext(), "gift_end_animation/data.json", new AnimationPlayVisibleListener(this));
        }
    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onAdReady() {
        // A late ad callback after the sheet is gone, or while the host activity finishes, must
        // not resize it.
        if (!isShowing()) {
            return;
        }

        Activity a = null;
        Context c = getContext();

        if(c instanceof Activity) {
            a = (Activity) c;
        }

        if (a != null && a.isFinishing()) {
            return;
        }
        if (giftState == GIFT_STATE_BANNER) {
            // Grows the sheet from the dp_258 height set in show() to dp_500 to make room for the
            // loaded banner.
            setBottomHeight((int) getContext().getResources().getDimension(R.dimen.dp_500));
        }
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdRewarded() {
        // onClick resets this before each new gift video, so every video must earn its own reward.
        adFinished = true;
    }

    @Override
    public void cancel() {
        // An IllegalArgumentException from cancelling is only printed, so the ad release and
        // banner cleanup below still run.
        try {
            super.cancel();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        AdController.getInstance().releaseSaveDialogAd();
        bannerLayout.removeAllViews();
    }

    private void dismissAdDialog() {
        if (adDialog != null && adDialog.isShowing()) {
            try {
                adDialog.dismiss();
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same ad cleanup as cancel, plus closing the ad loading dialog, but the sheet itself is not
     * cancelled here.
     */
    public void slideOut() {
        dismissAdDialog();
        AdController.getInstance().releaseSaveDialogAd();
        bannerLayout.removeAllViews();
    }

    public void slideIn() {
        // Calling this again reinflates the layout and replaces every view reference; the other
        // methods assume these fields are set.
        setContentView(R.layout.mv_editor_saveprogress_bottom_layout);

        progressBar = findViewById(R.id.mv_saving_circle_progress_bar);
        progressText = findViewById(R.id.mv_saving_circle_progress_text);
        progressLayout = findViewById(R.id.mv_saving_circle_progress_layout);
        completeIcon = findViewById(R.id.saveing_complete);
        savingText = findViewById(R.id.mv_saving_text);
        saveButton = findViewById(R.id.mv_saving_bt);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.VISIBLE);

        giftLayout = findViewById(R.id.gift_layout);
        bannerLayout = findViewById(R.id.save_banner_layout);
        giftBoxView = findViewById(R.id.gift_box_view);
        giftBoxView.setOnClickListener(this);
        giftBoxView.addAnimatorUpdateListener(updateListener);
        giftBoxView.addAnimatorListener(animatorListener);

        giftTipsView = findViewById(R.id.gift_tips_view);

        // Scales from 70% to full size around the view's centre over 200 ms.
        scaleAnimation = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);

        // Back presses and outside touches do not dismiss the sheet, so it closes through code.
        setCancelable(false);
    }

    public void showProcessing() {
        progressLayout.setVisibility(View.VISIBLE);
        completeIcon.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);
        savingText.setText(R.string.mv_str_processing_video);
        giftTipsView.setVisibility(View.GONE);

        // VIP users see neither the gift box nor the banner; everyone else sees one of them,
        // chosen by giftState.
        if (!AppConfig.getInstance().isVip()) {
            if (giftState == GIFT_STATE_NORMAL) {
                bannerLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                giftBoxView.loop(true);
                giftBoxView.setImageAssetsFolder("gift_start_animation/images/");
                // The start animation loops until onAdClosed swaps in the one-shot end animation.
                LottieComposition.Factory.fromAssetFileName(getContext(), "gift_start_animation/data.json", new AnimationPlayListener(this));
            } else if (giftState == GIFT_STATE_BANNER) {
                giftLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
            }
        } else {
            giftLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.GONE);
        }
    }

    public boolean isAdFinished() {
        return adFinished;
    }

    public void showComplete() {
        progressLayout.setVisibility(View.GONE);
        completeIcon.setImageResource(R.drawable.mv_export_complete);
        completeIcon.setVisibility(View.VISIBLE);
        // With the button hidden there is no way left to trigger onSaveCancel, which only onClick
        // calls.
        saveButton.setVisibility(View.GONE);
        savingText.setText(R.string.mv_str_completed);

    }


    public void showFailed() {
        progressLayout.setVisibility(View.GONE);
        completeIcon.setImageResource(R.drawable.mv_export_failed);
        completeIcon.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.GONE);
        savingText.setText(R.string.mv_str_failed);
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/mv/MvSaveProgressDialog", "onClick", "onClick(Landroid/view/View;)V");
        switch (v.getId()) {
            case R.id.mv_saving_bt:
                if (listener != null) {
                    // The flag is set just before onSaveCancel and only when a listener exists;
                    // the ad loading dialog is dismissed either way.
                    saveRequested = true;
                    listener.onSaveCancel();
                }
                dismissAdDialog();
                break;
            case R.id.gift_box_view:
                // One non-cancelable loading dialog is created on the first gift click and reused
                // for every later one, passed to the ad controller with this listener.
                if (adDialog == null) {
                    adDialog = new LoadingDialog(getContext(), true);
                    adDialog.setCanceledOnTouchOutside(false);
                    adDialog.setCancelable(false);
                }
                adFinished = false;
                AdController.getInstance().showGiftVideoAd(activity, 103, this, adDialog);
                EventReporter.logEvent(getContext(), "save_gift_ads_click");
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        setBottomHeight((int) getContext().getResources().getDimension(R.dimen.dp_258));
        // Ad callbacks come back to this dialog, so onAdReady can later enlarge the sheet.
        AdController.getInstance().showSaveDialogAd(bannerLayout, this);
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For example, 42 shows as "42%".
        progressText.setText(String.valueOf(progress) + "%");
    }

    public interface SaveListener {
        void onSaveCancel();
    }
}
