/*
 * Click handler for QAWebActivity's bottom bar: it opens FeedbackActivity when a network is
 * available and otherwise shows a short network-error toast.
 */
package com.cydelor.storyart.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.setting.feedback.FeedbackActivity;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

class FeedbackClickListener implements View.OnClickListener{
    final QAWebActivity activity;

    FeedbackClickListener(QAWebActivity settingWebActivity) {
        this.activity = settingWebActivity;
    }

    @Override
    public void onClick(View v) {
        /*
        Java代码插桩事件监听
        */
        List<Object> argv = new ArrayList<>();
        argv.add(v);
        // Reports the click to MobileDispatcher under the QAWebActivity$1 label before anything
        // else, whether or not the network check passes.
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.monitorListener(argv, "com/cydelor/storyart/setting/QAWebActivity$1", "onClick", "onClick(Landroid/view/View;)V");

        // Checked at click time, so the result reflects connectivity changes made after the page
        // opened.
        if (NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            Intent intent = new Intent(activity, FeedbackActivity.class);
            activity.startActivity(intent);
        } else {
            ToastUtils.showToast(activity, Toast.LENGTH_SHORT, R.string.mv_str_net_error);


        }
    }
}
