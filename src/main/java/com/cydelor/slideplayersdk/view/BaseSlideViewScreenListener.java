/*
 * Routes screen state changes to a BaseSlideView: screen-on reaches onScreenOn only while the
 * keyguard is not locked, and screen-off always reaches onScreenOff.
 */
package com.cydelor.slideplayersdk.view;

import com.cydelor.slideplayersdk.receiver.ScreenBroadcastReceiver;

class BaseSlideViewScreenListener implements ScreenBroadcastReceiver.ScreenStateListener {
    final BaseSlideView view;

    BaseSlideViewScreenListener(BaseSlideView view) {
        this.view = view;
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        if (screenOn) {
            if (!view.isKeyguardLocked()) {
                view.onScreenOn();
            }
        } else {
            view.onScreenOff();
        }
    }
}
