package com.cydelor.slideplayersdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen goes on or off, while registered.
 */
public class ScreenBroadcastReceiver extends BroadcastReceiver {
    public interface ScreenStateListener {
        void onScreenStateChanged(boolean screenOn);
    }

    private final Context context;
    private ScreenStateListener listener;
    private boolean registered;

    public ScreenBroadcastReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setScreenStateListener(ScreenStateListener listener) {
        this.listener = listener;
    }

    public void register() {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onScreenStateChanged(Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        }
    }
}
