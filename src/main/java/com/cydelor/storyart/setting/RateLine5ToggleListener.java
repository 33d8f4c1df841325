/*
 * Toggles the fifth feedback option on the rating dialog's feedback page. The line5_up marker's
 * visibility holds the checked state, and each click flips it and recolours the line5_text label,
 * which submit reports as feedback_name5.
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

final class RateLine5ToggleListener implements View.OnClickListener {
	final Dialog dialog;

	RateLine5ToggleListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		List<Object> list = new ArrayList<>();
		list.add(view);
		MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$9", "onClick",
				"onClick(Landroid/view/View;)V");
		// The label is cached in RateUtil.line5Text, which showRateDialog resets to null for every
		// new dialog.
		if (RateUtil.line5Text == null) {
			RateUtil.line5Text = (TextView) dialog.findViewById(R.id.line5_text);
		}
		// Two clicks return the marker and label to their starting state, since each click simply
		// inverts the visibility.
		if (dialog.findViewById(R.id.line5_up).getVisibility() == View.VISIBLE) {
			dialog.findViewById(R.id.line5_up).setVisibility(View.INVISIBLE);
			RateUtil.line5Text.setTextColor(Color.parseColor("#888893"));
		} else {
			dialog.findViewById(R.id.line5_up).setVisibility(View.VISIBLE);
			RateUtil.line5Text.setTextColor(Color.parseColor("#16151D"));
		}
	}
}
