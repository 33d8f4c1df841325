/*
 * Drives a gift box overlay, inflated from a ViewStub, that plays one of two Lottie animations: a
 * looping start animation offering a reward, and a one-shot end animation. The constructor
 * inflates and wires the views, using this class for clicks and helper objects for touch and
 * animator events. showStartAnimation or showEndAnimation then reveals the overlay and loads its
 * animation asynchronously. Get-view clicks and Lottie taps during the start animation report a
 * reward click, while the close view opens a confirmation dialog. Which animation is active is
 * known only from the Lottie view's image assets folder.
 */
package com.cydelor.storyart.app.giftbox;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.dialog.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class InterstitialGiftBox implements View.OnClickListener {
  private RelativeLayout rootLayout;
  Activity activity;
  /**
   * May be null; every call through it in this package is guarded by a null check.
   */
  GiftBoxListener callback;
  /**
   * A new dialog replaces this on each showConfirmDialog call. The confirm listeners and
   * DialogResizeTask read the current one from here.
   */
  BottomSheetDialog confirmDialog;
  private View confirmView;
  /**
   * Message text of the latest confirmation dialog; DialogResizeTask reads its line count to
   * decide the dialog size.
   */
  TextView contentView;
  /**
   * These listeners are created at field initialization, before the constructor body runs, so they
   * already exist when inflateViews registers them.
   */
  Animator.AnimatorListener animatorListener = new GiftBoxAnimatorListener(this);
  ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new GiftBoxAnimationUpdateListener(this);
  TextView getButton;
  RelativeLayout getLayout;
  LottieAnimationView lottieView;
  private TextView noView;
  /**
   * Null until inflation succeeds. GiftBoxAnimatorListener starts it on unlockOnceView when the
   * end animation begins.
   */
  ScaleAnimation scaleAnimation;
  private ViewStub viewStub;
  TextView unlockOnceView;
  ImageView videoView;
  private TextView yesView;
  View.OnTouchListener touchListener = new GiftBoxTouchListener(this);


  /**
   * Inflation happens immediately. If the stub is null, already inflated, or the activity is null,
   * every view field stays null, and the show and hide methods skip those views.
   */
  public InterstitialGiftBox(ViewStub viewStub, Activity activity) {
    this.viewStub = viewStub;
    this.activity = activity;
    inflateViews();
  }


  public void onClick(View view) {
    List<Object> list = new ArrayList();
    list.add(view);
    MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/giftbox/InterstitialGiftBox", "onClick", "onClick(Landroid/view/View;)V");
    // The three get views share one outcome; a view with any other id falls to default and does
    // nothing.
    switch (view.getId()) {
      case R.id.gift_box_get_layout:
      case R.id.gift_box_video_view:
      case R.id.gift_box_get_view:
        if (this.callback != null) {
          this.callback.onRewardClick();
        }
        break;
      default:
        break;
      case R.id.gift_box_lottie_view:
        String str = this.lottieView.getImageAssetsFolder();
        // The start animation's folder means the user tapped the offered gift, so the tap counts
        // as a reward click. During the end animation, or with no folder set, a tap hides the box
        // instead.
        if ((str != null) && (str.contains("gift_start_animation"))) {
          if (this.callback != null) {
            this.callback.onRewardClick();
          }
        } else {
          hideGiftBox();
        }
        break;
      case R.id.gift_box_close_view:
        // Closing asks for confirmation first instead of hiding the box at once.
        showConfirmDialog();
        break;
    }
  }


  /**
   * Every step is null-checked, so this also works when inflation never happened.
   */
  public void hideGiftBox() {
    if (this.lottieView != null) {
      this.lottieView.cancelAnimation();
    }
    if (this.viewStub != null) {
      this.viewStub.setVisibility(View.GONE);
    }
    if (this.rootLayout != null) {
      this.rootLayout.setVisibility(View.GONE);
    }
  }


  public void inflateViews() {
    // A ViewStub loses its parent once inflated, so the parent check makes any later call do
    // nothing.
    if ((this.viewStub != null) && (this.viewStub.getParent() != null) && (this.activity != null)) {
      this.viewStub.inflate();
      // Views are looked up on the whole activity, so these ids must be unique within its content.
      this.rootLayout = this.activity.findViewById(R.id.gift_box_root_layout);
      this.lottieView = this.activity.findViewById(R.id.gift_box_lottie_view);
      this.lottieView.setOnClickListener(this);
      this.lottieView.addAnimatorUpdateListener(this.animatorUpdateListener);
      this.lottieView.addAnimatorListener(this.animatorListener);
      this.unlockOnceView = this.activity.findViewById(R.id.gift_box_unlock_once_view);
      this.activity.findViewById(R.id.gift_box_close_view).setOnClickListener(this);
      this.getButton = this.activity.findViewById(R.id.gift_box_get_view);
      String str = this.activity.getString(R.string.mv_str_ad_dialog_free_btn);
      // toUpperCase without an argument uses the device's default locale.
      this.getButton.setText(str.toUpperCase());
      this.getButton.setOnClickListener(this);
      // Each get view gets both this click listener and the shared touch listener, which keeps
      // their pressed states in step.
      this.getButton.setOnTouchListener(this.touchListener);
      this.videoView = this.activity.findViewById(R.id.gift_box_video_view);
      this.videoView.setOnClickListener(this);
      this.videoView.setOnTouchListener(this.touchListener);
      this.getLayout = this.activity.findViewById(R.id.gift_box_get_layout);
      this.getLayout.setOnClickListener(this);
      this.getLayout.setOnTouchListener(this.touchListener);
      // Scales from 70% to 100% around the view's own centre over 200 ms.
      this.scaleAnimation = new ScaleAnimation(0.7F, 1.0F, 0.7F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      this.scaleAnimation.setDuration(200L);
    }
  }


  public boolean isGiftBoxShown() {
    // Returns false before inflation. isShown also requires every ancestor of the root layout to
    // be visible.
    return (this.rootLayout != null) && (this.rootLayout.isShown());
  }


  public void setCallback(GiftBoxListener listener) {
    this.callback = listener;
  }


  public void showConfirmDialog() {
    // Builds a fresh dialog and views on every call, overwriting the previous references.
    this.confirmDialog = new BottomSheetDialog(this.activity, R.dimen.dp_264, R.dimen.dp_183);
    this.confirmView = LayoutInflater.from(this.activity).inflate(R.layout.gift_confirm_dialog_layout, null, false);
    this.confirmDialog.setContentView(this.confirmView);
    this.yesView = this.confirmDialog.findViewById(R.id.tv_dialog_yes);
    this.noView = this.confirmDialog.findViewById(R.id.tv_dialog_no);
    this.contentView = this.confirmDialog.findViewById(R.id.tv_dialog_content);
    this.noView.setOnClickListener(new ConfirmNoListener(this));
    this.yesView.setOnClickListener(new ConfirmYesListener(this));
    this.confirmDialog.show();
    // The 10 ms delay lets the message lay out before DialogResizeTask reads its line count.
    new Handler().postDelayed(new DialogResizeTask(this), 10L);
  }


  public void showEndAnimation() {
    if (this.viewStub != null) {
      this.viewStub.setVisibility(View.VISIBLE);
    }
    if (this.rootLayout != null) {
      this.rootLayout.setVisibility(View.VISIBLE);
    }
    if (this.getLayout != null) {
      // The reward controls are hidden here. The unlock-once label appears instead, and
      // GiftBoxAnimatorListener scales it in when the animation starts.
      this.getLayout.setVisibility(View.GONE);
    }
    if (this.unlockOnceView != null) {
      this.unlockOnceView.setVisibility(View.VISIBLE);
    }
    if (this.lottieView != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.lottieView.getLayoutParams();
      // Only the height is set here. The width keeps whatever showStartAnimation or the layout
      // gave it.
      layoutParams.height = ThreadUtils.getScreenWidth(this.activity.getApplicationContext());
      // A reported width of 480 or less takes the smaller margin: 480 gives 109 dp, while 720
      // gives 129 dp.
      if (ThreadUtils.getScreenWidth(this.activity.getApplicationContext()) <= 480) {
        layoutParams.topMargin = ThreadUtils.dpToPx(this.activity.getApplicationContext(), 109.0F);
      } else {
        layoutParams.topMargin = ThreadUtils.dpToPx(this.activity.getApplicationContext(), 129.0F);
      }
      this.lottieView.setLayoutParams(layoutParams);
      this.lottieView.loop(false);
      // The folder must be set before loading, because the update, animator and click listeners
      // all test it to tell the end animation from the start one.
      this.lottieView.setImageAssetsFolder("gift_end_animation/images/");
      // Loading is asynchronous; EndAnimationLoadedListener sets and plays the composition once it
      // is ready.
      LottieComposition.Factory.fromAssetFileName(this.activity, "gift_end_animation/data.json", new EndAnimationLoadedListener(this));
    }
  }


  public void showStartAnimation() {
    if (this.viewStub != null) {
      this.viewStub.setVisibility(View.VISIBLE);
    }
    if (this.rootLayout != null) {
      this.rootLayout.setVisibility(View.VISIBLE);
    }
    if (this.getLayout != null) {
      this.getLayout.setVisibility(View.VISIBLE);
    }
    if (this.unlockOnceView != null) {
      this.unlockOnceView.setVisibility(View.GONE);
    }
    if (this.lottieView != null) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.lottieView.getLayoutParams();
      // Width and height both equal the screen width, so the animation area is square.
      layoutParams.width = ThreadUtils.getScreenWidth(this.activity.getApplicationContext());
      layoutParams.height = ThreadUtils.getScreenWidth(this.activity.getApplicationContext());
      // Uses the same cut-off as the end animation, with margins of 62 dp for 480 or less and 82
      // dp otherwise.
      if (ThreadUtils.getScreenWidth(this.activity.getApplicationContext()) <= 480) {
        layoutParams.topMargin = ThreadUtils.dpToPx(this.activity.getApplicationContext(), 62.0F);
      } else {
        layoutParams.topMargin = ThreadUtils.dpToPx(this.activity.getApplicationContext(), 82.0F);
      }
      this.lottieView.setLayoutParams(layoutParams);
      // Looping keeps the offer animating until the user acts. The update listener ignores it
      // because its folder name is not the end one.
      this.lottieView.loop(true);
      this.lottieView.setImageAssetsFolder("gift_start_animation/images/");
      LottieComposition.Factory.fromAssetFileName(this.activity, "gift_start_animation/data.json", new StartAnimationLoadedListener(this));
    }
  }


  /**
   * Host callback. onDismiss fires after the user confirms closing. onRewardClick fires from a get
   * view, a tap on the start animation, or the confirm dialog's yes button.
   */
  public static abstract interface GiftBoxListener {
    public abstract void onDismiss();


    public abstract void onRewardClick();
  }
}
