/*
 * Handles the 1-4 star button on the rating dialog. With network available, the star1_4 analytics
 * event is logged and the pages swap: the rl_123_page feedback page becomes visible and the
 * rl_rate_page star page becomes invisible, while the dialog stays open. Without network the click
 * ends early.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.media.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

final class RateLowStarClickListener implements View.OnClickListener {
	final Activity activity;
	final Dialog dialog;

	RateLowStarClickListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		List<Object> list = new ArrayList<>();
		list.add(view);
		MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$4", "onClick",
				"onClick(Landroid/view/View;)V");
		if (!NetworkUtil.checkNetworkAndToast(activity)) {
			return;
		}
		EventReporter.logEventWithReason(activity, "evaluate_dialog_button_click", "button_item", "star1_4");
		// Nothing is recorded as rated here; only submit or cancel on the next page records an
		// outcome.
		dialog.findViewById(R.id.rl_123_page).setVisibility(View.VISIBLE);
		dialog.findViewById(R.id.rl_rate_page).setVisibility(View.INVISIBLE);
	}
}
