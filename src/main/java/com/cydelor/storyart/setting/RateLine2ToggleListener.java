/*
 * Toggles the second feedback option on the rating dialog's feedback page. The line2_up marker's
 * visibility holds the option's checked state, and each click flips that state and gives the
 * line2_text label the matching colour for submit to read later.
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

final class RateLine2ToggleListener implements View.OnClickListener {
	final Dialog dialog;

	RateLine2ToggleListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		List<Object> list = new ArrayList<>();
		list.add(view);
		MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$6", "onClick",
				"onClick(Landroid/view/View;)V");
		// The label is looked up once for each dialog and then reused from RateUtil.line2Text.
		if (RateUtil.line2Text == null) {
			RateUtil.line2Text = (TextView) dialog.findViewById(R.id.line2_text);
		}
		// When the marker is visible the option is unchecked, and when it is hidden the option is
		// checked, with the label colour set to match.
		if (dialog.findViewById(R.id.line2_up).getVisibility() == View.VISIBLE) {
			dialog.findViewById(R.id.line2_up).setVisibility(View.INVISIBLE);
			RateUtil.line2Text.setTextColor(Color.parseColor("#888893"));
		} else {
			dialog.findViewById(R.id.line2_up).setVisibility(View.VISIBLE);
			RateUtil.line2Text.setTextColor(Color.parseColor("#16151D"));
		}
	}
}
