/*
 * Handles the close view on the rating dialog's first page. After the click is reported to
 * MobileDispatcher, the stored rejection count is incremented through RateUtil's AppConfig and the
 * dialog is dismissed, with the same result as cancel and back.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RateCloseClickListener implements View.OnClickListener {
	final Activity activity;
	final Dialog dialog;

	RateCloseClickListener(Activity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		List<Object> list = new ArrayList<>();
		list.add(view);
		MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$2", "onClick",
				"onClick(Landroid/view/View;)V");
		RateUtil.rateManager.incrementRejectRateCount(activity);
		dialog.dismiss();
	}
}
