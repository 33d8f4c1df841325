/*
 * A HandlerThread that keeps a reference to its HandlerQueue and runs the standard looper loop
 * unchanged.
 */
package com.cydelor.slideplayersdk.thread;

import android.os.HandlerThread;

class QueueThread extends HandlerThread {

    final HandlerQueue owner;

    QueueThread(HandlerQueue owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void run() {
        super.run();
    }
}
