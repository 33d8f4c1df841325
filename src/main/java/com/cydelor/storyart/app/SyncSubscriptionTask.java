/*
 * Throttles subscription syncing. It compares the current time with a timestamp stored in
 * AppConfig and calls SubscribeManager.syncSubscribeInfo only when more than a day has passed,
 * with the work bracketed by MobileDispatcher thread markers.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.store.SubscribeManager;

class SyncSubscriptionTask implements Runnable {
    final MainActivity activity;

    SyncSubscriptionTask(MainActivity mainActivity)  {
        activity = mainActivity;
    }

    // Syncs subscription info at most once a day
    private void syncSubscriptionInfo() {
        long now =  System.currentTimeMillis();
        // Defaulting to now makes a missing key look like "just synced". The first run only stores
        // the timestamp and skips the sync.
        long last = AppConfig.getInstance().getLong("sp_key_homepage_syncsubinfo", now);

        if (now == last) {
            AppConfig.getInstance().putLong("sp_key_homepage_syncsubinfo", now);
        }
        // 86400000 ms is 24 hours. Example: last 1000 and now 86401001 give a gap of 86400001, so
        // the sync runs. A clock set earlier than last never syncs. The timestamp is stored before
        // the sync starts.
        if (now > last && ( now - last) > 86400000) {
            AppConfig.getInstance().putLong("sp_key_homepage_syncsubinfo", now);
            SubscribeManager.getInstance().syncSubscribeInfo(activity.getApplicationContext());
        }
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        syncSubscriptionInfo();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
