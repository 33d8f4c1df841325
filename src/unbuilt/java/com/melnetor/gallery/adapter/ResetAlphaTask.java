/*
 * Sets the owning listener's photo view back to full opacity, undoing the 0.7 dimming applied on a
 * SINGLE tap. The work is wrapped between MobileDispatcher start and end calls.
 */
package com.melnetor.gallery.adapter;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ResetAlphaTask implements Runnable {
    final PhotoClickListener owner;

    ResetAlphaTask(PhotoClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        owner.photoView.setAlpha(1f);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
