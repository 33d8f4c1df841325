/*
 * When run, passes the stored failure message to the wrapper's listener, or does nothing if that
 * listener is null. The work is bracketed by MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class FailureCallbackRunnable implements Runnable {
	final String message;
	final MvNetWorkImp.DownloadListenerWrapper owner;

	FailureCallbackRunnable(MvNetWorkImp.DownloadListenerWrapper owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		if(this.owner.listener != null) {
			this.owner.listener.onFailure(this.message);
		}
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
