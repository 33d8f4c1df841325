package com.cydelor.storyart.app.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import music.video.slideshow.maker.R;

/**
 * The template browser's unlock dialog (the home screen's MainPageDialogManager is one instance
 * for the process, bound to the home's views): it offers the subscription or a reward video for a
 * VIP template, and back closes it.
 */
public class MvPlayController {

    private ViewStub unlockStub;
    private View unlockLayout;
    private MvPlayControllerListener listener;

    public void init(Activity activity) {
        unlockStub = activity.findViewById(R.id.unlock_dialog_stub);
    }

    public void setListener(MvPlayControllerListener listener) {
        this.listener = listener;
    }

    public void showUnlockDialog() {
        if (unlockLayout == null) {
            unlockLayout = unlockStub.inflate();
            unlockLayout.findViewById(R.id.iv_hide_adsdialog).setOnClickListener(v -> hideUnlockDialog());
            unlockLayout.findViewById(R.id.get_premium).setOnClickListener(v -> {
                hideUnlockDialog();
                listener.onSubscribeClick();
            });
            unlockLayout.findViewById(R.id.free_unlock_btn).setOnClickListener(v -> {
                hideUnlockDialog();
                listener.onAdsClick();
            });
        }
        unlockLayout.setVisibility(View.VISIBLE);
        listener.onDialogShown();
    }

    private void hideUnlockDialog() {
        unlockLayout.setVisibility(View.GONE);
        listener.onDialogDismissed();
    }

    public boolean handleBackPressed() {
        if (unlockLayout != null && unlockLayout.getVisibility() == View.VISIBLE) {
            hideUnlockDialog();
            return true;
        }
        return false;
    }

    public void release() {
        listener = null;
    }

    public interface MvPlayControllerListener {
        void onSubscribeClick();

        void onAdsClick();

        void onDialogShown();

        void onDialogDismissed();
    }
}
