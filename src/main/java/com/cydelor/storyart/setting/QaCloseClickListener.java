/*
 * Closes QAWebActivity when its close view is clicked, after the click has been handed to
 * MobileDispatcher.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class QaCloseClickListener implements View.OnClickListener {
    final QAWebActivity activity;

    QaCloseClickListener(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view goes into a list, and that list is passed with strings naming this
        // callback so the dispatcher can tell which listener fired.
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/QAWebActivity$3", "onClick",
                "onClick(Landroid/view/View;)V");
        activity.finish();
    }
}
