/*
 * Stops in-flight loading work: run() cancels all downloads and clears the ad load manager. It
 * then queues a DatabaseCleanupTask on the shared executor, so the stored advertisements are
 * deleted afterwards on that executor.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.downloader.Downloader;
import com.vungle.warren.persistence.Repository;
import com.vungle.warren.utility.ExecutorProvider;

@SuppressWarnings("WeakerAccess")
final class CleanupDownloadsTask implements Runnable {

	final ServiceLocator serviceLocator;

	CleanupDownloadsTask(ServiceLocator serviceLocator) {
		this.serviceLocator = serviceLocator;
	}

	@Override
	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		serviceLocator.getService(Downloader.class).cancelAll();
		serviceLocator.getService(AdLoadManager.class).clear();

		final Repository repository = serviceLocator.getService(Repository.class);

		// The deletion runs asynchronously, so it may still be in progress after run() returns.
		serviceLocator.getService(ExecutorProvider.class).getExecutor().execute(new DatabaseCleanupTask(this, repository));
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
