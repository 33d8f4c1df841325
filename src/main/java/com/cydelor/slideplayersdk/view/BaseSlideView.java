/*
 * Adds screen on/off awareness to the GL render view. The constructor creates a screen broadcast
 * receiver whose listener calls back into onScreenOn or onScreenOff; both are empty here so
 * subclasses can override them. The receiver is registered when the view attaches to a window and
 * unregistered on detach. The attached flag records that window state for subclasses.
 */
package com.cydelor.slideplayersdk.view;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.AttributeSet;

import com.cydelor.slideplayersdk.receiver.ScreenBroadcastReceiver;

public class BaseSlideView extends GLRenderView {
    protected ScreenBroadcastReceiver screenReceiver;
    protected boolean attached = false;

    public BaseSlideView(Context context) {
        this(context, null);
    }

    public BaseSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenReceiver(context);
    }

    private void initScreenReceiver(Context context) {
        screenReceiver = new ScreenBroadcastReceiver(context);
        screenReceiver.setScreenStateListener(new BaseSlideViewScreenListener(this));
    }

    protected void onScreenOn() {
    }

    protected void onScreenOff() {
    }

    /**
     * Returns false when the keyguard service is unavailable, so callers then treat the screen as
     * unlocked.
     */
    protected boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        if (null != km) {
            return km.isKeyguardLocked();
        }
        return false;
    }

    @Override
    protected synchronized void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        screenReceiver.register();
    }

    @Override
    protected synchronized void onDetachedFromWindow() {
        // The receiver is unregistered before the superclass detach runs, which reverses the order
        // used on attach.
        screenReceiver.unregister();
        super.onDetachedFromWindow();
        attached = false;
    }
}
