/*
 * Broadcast receiver that takes no action on what it receives beyond one verbose log entry per
 * intent.
 */
package com.cydelor.ad.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydelor.ads.log.AdLog;

/**
 * Logs the action of each received broadcast.
 */
public class OptimizeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction() may be null for an intent built without an action, and it is passed to the
        // formatter as is.
        AdLog.logVerbose("receiver broadcast : %s", intent.getAction());
    }
}
