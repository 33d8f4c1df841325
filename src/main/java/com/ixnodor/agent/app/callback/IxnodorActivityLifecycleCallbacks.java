package com.ixnodor.agent.app.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.events.SessionObserver;

/**
 * Feeds every activity's onCreate, onStart and onStop to the session observer, which opens and
 * finishes sessions from them, and stores the startup record at the first onResume of the
 * process. Page timing is recorded by the activities' own calls to MobileDispatcher.
 */
public class IxnodorActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    // the startup record is stored once per process
    private static boolean startupRecorded = false;

    private static void addEvent(Activity activity, String eventName) {
        SessionObserver observer = MobileDispatcher.sessionObserver;
        if (observer == null || activity == null) {
            return;
        }
        try {
            observer.addActivityEvent(activity.getClass().getName(), eventName);
        } catch (Exception e) {
            CLog.e("Session event " + eventName + " exception : ", e);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addEvent(activity, "onCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        addEvent(activity, "onStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // insertActivityLifeCycleMethod ignores calls made before init has finished, so the flag
        // is set only once it can store the record.
        if (!startupRecorded && MobileDispatcher.isInitFinished()) {
            startupRecorded = true;
            MobileDispatcher.insertActivityLifeCycleMethod(activity, true, "onResume");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        addEvent(activity, "onStop");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
