/*
 * A task that SlideView.resetGl queues onto the GL thread. It releases the controller's GL state
 * when a controller exists. It returns true in both cases, so the caller waiting on it in resetGl
 * can finish its wait.
 */
package com.cydelor.slideplayersdk.view;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.thread.AsyncTask2;

class ResetGlTask extends AsyncTask2<Boolean> {
    final SlideView slideView;

    ResetGlTask(SlideView view) {
        this.slideView = view;
    }

    @Override
    public Boolean runInBackground() {
            if (null != slideView.controller) {
                LogUtil.debug("SlideView", "lifecycle-operation-resetGL start: " + slideView.hashCode());
                // Runs on the GL thread
                slideView.controller.unInitGl();
            }
            return true;
    }
}
