/*
 * Base activity that gives each instance a message handler forwarding to an overridable hook,
 * publishes the application context to the AppConfig singleton during creation, and plays a slide
 * transition after startActivityForResult. Subclasses receive handler messages by overriding
 * handleActivityMessage, and the handler reaches the activity only while something else still
 * holds it.
 */
package com.cydelor.storyart.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;

import androidx.fragment.app.FragmentActivity;

import com.cydelor.storyart.R;
import com.cydelor.storyart.prefs.AppConfig;

import java.lang.ref.WeakReference;

public class BaseActivity extends FragmentActivity {

    /**
     * Does nothing by default. It runs on the main thread for each message the handler receives
     * while the activity is still reachable.
     */
    protected void handleActivityMessage(Message msg) {
    }

    public static class BaseActivityHandler extends Handler {
        /**
         * The reference is weak so queued messages do not keep a finished activity in memory. Once
         * the activity is collected, handleMessage drops every message.
         */
        private WeakReference<BaseActivity> activityRef = null;

        public BaseActivityHandler(BaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleActivityMessage(msg);
            }
        }
    }

    public BaseActivityHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new BaseActivityHandler(this);
        // The application context is stored rather than this activity, so the singleton does not
        // hold on to the activity.
        AppConfig.getInstance().context = getApplicationContext();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 18) {
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // The transition is applied after every launch made through this two-argument overload, so
        // each such launch slides in.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }
}
