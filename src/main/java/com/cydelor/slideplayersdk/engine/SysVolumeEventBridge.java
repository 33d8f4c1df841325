/*
 * Receives system volume changes and applies each new volume to the SysAudioEngine through
 * setPlayVolume, but only while the engine has a media player.
 */
package com.cydelor.slideplayersdk.engine;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.receiver.SysVolumeBroadcastReceiver.SysVolumeCallback;

class SysVolumeEventBridge implements SysVolumeCallback {
    final SysAudioEngine engine;

    SysVolumeEventBridge(SysAudioEngine engine) {
        this.engine = engine;
    }

    @Override
    public void onVolumeChanged(float volume) {
        LogUtil.logInfo("AudioEngineSys", "onSysVolumeChangeChanged: " + volume);
        if (engine.mediaPlayer != null) {
            engine.setPlayVolume(volume);
        }
    }
}
