package com.cydelor.slideplayersdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Tells its listener the music stream's volume, from 0 to 1, whenever the system volume changes.
 */
public class SysVolumeBroadcastReceiver extends BroadcastReceiver {
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface SysVolumeCallback {
        void onVolumeChanged(float volume);
    }

    private final Context context;
    private SysVolumeCallback callback;
    private boolean registered;

    public SysVolumeBroadcastReceiver(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnVolumeChangeListener(SysVolumeCallback callback) {
        this.callback = callback;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(VOLUME_CHANGED_ACTION));
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (callback == null || am == null) {
            return;
        }
        int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        callback.onVolumeChanged(max == 0 ? 0f : am.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max);
    }
}
