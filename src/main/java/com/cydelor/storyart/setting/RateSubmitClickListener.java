/*
 * Handles the submit button on the rating dialog's feedback page. The five lineN_up markers set by
 * the toggle listeners are read into a map of feedback_name1 to feedback_name5, each with the
 * value "1" or "0", and the checked entries are counted. Only when at least one is checked is the
 * map logged, the app marked as rated and the dialog dismissed with a success toast. With nothing
 * checked, a different toast asks for a choice and the dialog stays open.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import music.video.slideshow.maker.R;

final class RateSubmitClickListener implements View.OnClickListener {
    final Dialog dialog;
    final Activity activity;

    RateSubmitClickListener(Dialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$11", "onClick",
                "onClick(Landroid/view/View;)V");
        // All five keys are always present, so the event carries every flag; for example, with
        // options 1 and 3 checked the map holds feedback_name1=1 and feedback_name3=1, and the
        // other three are 0.
        HashMap<String, String> params = new HashMap<>();
        if (dialog.findViewById(R.id.line1_up).getVisibility() == View.VISIBLE) {
            params.put("feedback_name1", "1");
        } else {
            params.put("feedback_name1", "0");
        }
        if (dialog.findViewById(R.id.line2_up).getVisibility() == View.VISIBLE) {
            params.put("feedback_name2", "1");
        } else {
            params.put("feedback_name2", "0");
        }
        if (dialog.findViewById(R.id.line3_up).getVisibility() == View.VISIBLE) {
            params.put("feedback_name3", "1");
        } else {
            params.put("feedback_name3", "0");
        }
        if (dialog.findViewById(R.id.line4_up).getVisibility() == View.VISIBLE) {
            params.put("feedback_name4", "1");
        } else {
            params.put("feedback_name4", "0");
        }
        if (dialog.findViewById(R.id.line5_up).getVisibility() == View.VISIBLE) {
            params.put("feedback_name5", "1");
        } else {
            params.put("feedback_name5", "0");
        }
        // The count covers the "1" values in the map; in the example above checkCount is 2, so
        // submission goes ahead, while with all five at "0" it stays 0.
        int checkCount = 0;
        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            if (entry.getValue().equalsIgnoreCase("1")) {
                checkCount++;
            }
        }
        if (checkCount > 0) {
            EventReporter.logEvent(activity, "evaluate_dialog_submit_click", params);
            RateUtil.rateManager.setAlreadyRated(activity, true);
            dialog.dismiss();
            Toast.makeText(activity, R.string.dialog_rate_page2_submit_seccess_tips, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.dialog_rate_page2_submit_no_choice_tips, Toast.LENGTH_SHORT).show();
        }
    }
}
