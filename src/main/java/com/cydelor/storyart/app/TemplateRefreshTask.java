/*
 * Runnable that shows the guide view over MainActivity's preview layout only when at least one
 * template is loaded; with no templates it does nothing beyond the MobileDispatcher calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class TemplateRefreshTask implements Runnable {
    final MainActivity activity;

    TemplateRefreshTask(MainActivity activity) {
        this.activity = activity;
    }


    public void run() {
        MobileDispatcher.IxnodorThreadStart();

        if (activity.mTemplates.size() > 0) {
            activity.mDialogManager.showGuideView(activity.mPreviewLayout);
        }

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
