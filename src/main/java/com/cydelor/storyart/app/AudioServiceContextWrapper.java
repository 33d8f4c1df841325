package com.cydelor.storyart.app;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Only the "audio" service lookup is redirected. Every other service comes from the wrapped
 * context.
 */
class AudioServiceContextWrapper extends ContextWrapper {
    final SplashActivity activity;

    AudioServiceContextWrapper(SplashActivity splashActivity,  Context context) {
        super(context);
        activity = splashActivity;
    }

    // The audio service is taken from the application context instead of the wrapped one
    @Override
    public Object getSystemService(String name) {
        // The match is exact and case-sensitive.
        if ("audio".equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
