/*
 * Posted to the UI thread by ClipAndCompressRunnable when compression reports failure. It shows
 * the same short unknown-error toast as the clip-failure path and does not finish or change the
 * activity.
 */
package com.cydelor.storyart.activity;

import android.app.Activity;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.R;

class CompressFailedRunnable implements Runnable {
    final ClipAndCompressRunnable parent;

    final Activity activity;

    CompressFailedRunnable(ClipAndCompressRunnable parent, Activity activity) {
        this.parent = parent;
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        ToastUtils.showShortToast(activity, R.string.mv_str_unknown_error);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
