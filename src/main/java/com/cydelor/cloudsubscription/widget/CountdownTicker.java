/*
 * Runnable posted by CountdownButton.startCountdown. It sends the first 0x121 tick, delayed one
 * second, through the button's current handler, wrapped in the MobileDispatcher start and end
 * calls.
 */
package com.cydelor.cloudsubscription.widget;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CountdownTicker implements Runnable {
    final CountdownButton button;

    CountdownTicker(CountdownButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        button.handler.sendEmptyMessageDelayed(0x121, 1000);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
