/*
 * Builds and shows the app rating dialog. showRateDialog inflates dialog_like_app, clears the five
 * static label caches that the row toggle listeners fill lazily, and wires each control to its
 * listener: the back key, close, cancel and submit, the five-star and 1-4 star buttons, and the
 * five feedback rows. Those listeners share the static rateManager AppConfig to record rejections
 * and the rated flag.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cydelor.storyart.prefs.AppConfig;

import music.video.slideshow.maker.R;

public class RateUtil {

    /**
     * These hold the labels of the five feedback rows; each is found on first click by its
     * matching toggle listener and reused until the next dialog clears them.
     */
    static TextView line1Text;
    static TextView line2Text;
    static TextView line3Text;
    static TextView line4Text;
    static TextView line5Text;
    /**
     * The single AppConfig instance is obtained once, when the class loads, and is used by every
     * rating listener.
     */
    static AppConfig rateManager = AppConfig.getInstance();

    public static void showRateDialog(final Activity activity, boolean option) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_like_app);
        // Cached text views belong to the previous dialog; look them up again for this one.
        line1Text = null;
        line2Text = null;
        line3Text = null;
        line4Text = null;
        line5Text = null;
        dialog.setOnKeyListener(new RateDialogKeyListener(activity, dialog));
        dialog.findViewById(R.id.close_view).setOnClickListener(new RateCloseClickListener(activity, dialog));
        dialog.findViewById(R.id.tv_rate_5_star).setOnClickListener(new RateFiveStarClickListener(activity, dialog));
        dialog.findViewById(R.id.tv_rate_1_4_star).setOnClickListener(new RateLowStarClickListener(activity, dialog));
        dialog.findViewById(R.id.rl_line1).setOnClickListener(new RateLine1ToggleListener(dialog));
        dialog.findViewById(R.id.rl_line2).setOnClickListener(new RateLine2ToggleListener(dialog));
        dialog.findViewById(R.id.rl_line3).setOnClickListener(new RateLine3ToggleListener(dialog));
        dialog.findViewById(R.id.rl_line4).setOnClickListener(new RateLine4ToggleListener(dialog));
        dialog.findViewById(R.id.rl_line5).setOnClickListener(new RateLine5ToggleListener(dialog));
        dialog.findViewById(R.id.tv_page2_cancel).setOnClickListener(new RateCancelClickListener(activity, dialog));
        dialog.findViewById(R.id.tv_page2_submit).setOnClickListener(new RateSubmitClickListener(dialog, activity));
        dialog.show();
    }

}
