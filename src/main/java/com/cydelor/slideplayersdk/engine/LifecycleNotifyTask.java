/*
 * Holds one lifecycle event for a DecodeEngine: its path, type and argument. postLifecycleEvent
 * creates one per event, and run hands it to dispatchLifecycle between the dispatcher's thread
 * start and end hooks.
 */
package com.cydelor.slideplayersdk.engine;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Delivers a lifecycle event to the engine on the handler's thread.
 */
class LifecycleNotifyTask implements Runnable {

    final DecodeEngine owner;
    final String path;
    final int eventType;
    final long eventArg;

    LifecycleNotifyTask(DecodeEngine owner, String path, int eventType, long eventArg) {
        this.owner = owner;
        this.path = path;
        this.eventType = eventType;
        this.eventArg = eventArg;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        owner.dispatchLifecycle(path, eventType, eventArg);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
