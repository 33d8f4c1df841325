/*
 * Resets SDK state and reconfigures: run() cancels downloads and clears the load manager, the
 * repository and any pending play operations. It then resets ccpaStatus to null and calls
 * configure with the init callback stored in ConfigManager.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.persistence.Repository;

final class ReinitTask implements Runnable {

	final ServiceLocator serviceLocator;

	ReinitTask(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		serviceLocator.getService(Downloader.class).cancelAll();
		serviceLocator.getService(AdLoadManager.class).clear();
		serviceLocator.getService(Repository.class).clear();
		Vungle._instance.playOperations.clear();
		Vungle._instance.ccpaStatus = null;
		// Configuration runs last so that it starts from the cleared state; calling it earlier
		// would let stale downloads or records survive.
		Vungle._instance.configure(serviceLocator.getService(ConfigManager.class).initCallback.get());
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
