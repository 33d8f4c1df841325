/*
 * A full-width Dialog anchored to the bottom whose content slides up and fades in on show, and
 * slides down and fades out before the window is really closed. Each setContentView overload
 * records the content view, which both animations need and skip when it is null. dismiss starts
 * the exit animation, DismissAnimationListener tracks it through the animating flag, and
 * DismissRunnable finally calls superDismiss. show also logs an analytics event for the owning
 * activity.
 */
package com.cydelor.storyart.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.cydelor.storyart.R;
import com.cydelor.storyart.analytics.EventReporter;

public class SlideDialog extends Dialog {
    View contentView = null;
    protected Activity activity;
    /**
     * Package-private so DismissAnimationListener can set it; while it is true, dismiss does
     * nothing.
     */
    boolean animating = false;
    private int height;

     public SlideDialog(Activity activity,int height) {
        super(activity, R.style.AppTheme_BottomSheet);
        this.activity = activity;
         this.height = height;
    }

    private void slideOut() {
        if (this.contentView == null) {
            return;
        }
        // Type 1 is Animation.RELATIVE_TO_SELF, so Y moves from 0 to 1.0 of the view's own height,
        // e.g. a 600 px view ends 600 px lower, off the bottom of the window.
        TranslateAnimation slide = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        // fillAfter keeps the view moved and transparent after the animation ends, so it does not
        // jump back before the delayed dismiss.
        set.setFillAfter(true);
        set.setAnimationListener(new DismissAnimationListener(this));
        this.contentView.startAnimation(set);
    }

    private void slideIn() {
        if (this.contentView == null) {
            return;
        }
        // The reverse of slideOut: the view starts one of its heights lower and fades from alpha 0
        // to 1.
        TranslateAnimation slide = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(slide);
        set.addAnimation(alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(200);
        set.setFillAfter(true);
        this.contentView.startAnimation(set);
    }

    public void dismiss() {
        if (!this.animating) {
            slideOut();
        }
    }

    /**
     * Package-private path for DismissRunnable to close the window without going through the
     * overridden dismiss, which would start the animation again.
     */
    void superDismiss() {
        super.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the height given to the constructor; setBottomHeight can be called again later
        // to change it.
        setBottomHeight(height);
    }

    public void setBottomHeight(int otherHeight) {
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Display.getWidth is the full display width in pixels, so the sheet spans the screen from
        // edge to edge.
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        lp.height = otherHeight;
        // 80 is Gravity.BOTTOM and 1 is Gravity.CENTER_HORIZONTAL.
        lp.gravity = 80 | 1;
        try {
            getWindow().setAttributes(lp);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    public void setContentView(int layoutResID) {
        this.contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        super.setContentView(this.contentView);
    }

    public void setContentView(View view) {
        this.contentView = view;
        super.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        super.setContentView(view, params);
    }

    public void show() {
        super.show();
        // The slide-in starts after super.show so that the content view is already attached to the
        // showing window.
        slideIn();
        EventReporter.logEvent(this.activity,"home_Dialog_onresume");
    }
}
