/*
 * Closes a LoadingTask's dialog when run on the handler thread. It dismisses only if the activity
 * is not finishing and the dialog still has a window and is showing, so a dialog that was never
 * shown is left alone.
 */
package com.cydelor.storyart.common.net;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class DismissDialogTask implements Runnable {
        final CommonUtils.LoadingTask holder;

        DismissDialogTask(CommonUtils.LoadingTask holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            MobileDispatcher.IxnodorThreadStart();
            if (holder.activity != null && !holder.activity.isFinishing() && holder.dialog.getWindow() != null && holder.dialog.isShowing()) {
                holder.dialog.dismiss();
            }
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
        }
    }
