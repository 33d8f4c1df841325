// Stand-in for FirebaseApp (com.google.firebase:firebase-common), which Maven Central does not
// serve. Initialising only records the application context; nothing is contacted.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
