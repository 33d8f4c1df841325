/*
 * When run, passes the stored progress value to the wrapper's listener, or does nothing if that
 * listener is null. The work is bracketed by MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ProgressCallbackRunnable implements Runnable {
	final int progress;
	final MvNetWorkImp.DownloadListenerWrapper owner;

	ProgressCallbackRunnable(MvNetWorkImp.DownloadListenerWrapper owner, int progress) {
		this.owner = owner;
		this.progress = progress;
	}

	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		if(this.owner.listener != null) {
			this.owner.listener.onProgress(this.progress);
		}
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
