// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which Maven
// Central does not serve. It writes the breadcrumbs it gets to the log under the tag
// FirebaseCrashlytics; it sends nothing anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
