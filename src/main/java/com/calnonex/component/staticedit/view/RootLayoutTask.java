/*
 * Runnable that, when run, calls updateConstraints on the stored root view with the two ints
 * captured at construction, bracketed by MobileDispatcher thread start and end calls.
 */
package com.calnonex.component.staticedit.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class RootLayoutTask implements Runnable {
    final StaticModelRootView rootView;
    final int firstValue;
    final int secondValue;

    RootLayoutTask(StaticModelRootView r, int first, int second) {
        rootView = r;
        firstValue = first;
        secondValue = second;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        rootView.updateConstraints(firstValue, secondValue);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
