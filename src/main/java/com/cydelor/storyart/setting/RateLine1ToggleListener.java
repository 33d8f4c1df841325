/*
 * Toggles the first feedback option on the rating dialog's second page. The visibility of line1_up
 * serves as the checked state: each click flips it and recolours the row's label to match, and
 * RateSubmitClickListener reads that state when it builds the feedback event.
 */
package com.cydelor.storyart.setting;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

final class RateLine1ToggleListener implements View.OnClickListener {
    final Dialog dialog;

    RateLine1ToggleListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$5", "onClick",
                "onClick(Landroid/view/View;)V");
        // The first click on this dialog finds the label and keeps it in RateUtil's static field
        // for later clicks.
        if (RateUtil.line1Text == null) {
            RateUtil.line1Text = (TextView) dialog.findViewById(R.id.line1_text);
        }
        // A visible marker means checked, so it is hidden and the label takes the first colour;
        // otherwise the marker is shown and the label takes the second colour.
        if (dialog.findViewById(R.id.line1_up).getVisibility() == View.VISIBLE) {
            dialog.findViewById(R.id.line1_up).setVisibility(View.INVISIBLE);
            RateUtil.line1Text.setTextColor(Color.parseColor("#888893"));
        } else {
            dialog.findViewById(R.id.line1_up).setVisibility(View.VISIBLE);
            RateUtil.line1Text.setTextColor(Color.parseColor("#16151D"));
        }
    }
}
