/*
 * Deletes every stored advertisement as the second stage queued by CleanupDownloadsTask. It loads
 * all Advertisement records once and removes each one by its id.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.persistence.DatabaseHelper;
import com.vungle.warren.persistence.Repository;

import java.util.List;

@SuppressWarnings("WeakerAccess")
class DatabaseCleanupTask implements Runnable {
	final CleanupDownloadsTask parent;
	final Repository repository;

	DatabaseCleanupTask(CleanupDownloadsTask parent, Repository repository) {
		this.parent = parent;
		this.repository = repository;
	}

	@Override
	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		// A null result means there is nothing to delete, and the loop is skipped.
		List<Advertisement> advertisements = repository.load(Advertisement.class).get();
		if (advertisements != null) {
			for (Advertisement next : advertisements) {
				// Try to delete all advertisement for repository.
				try {
					// A DBException on one ad is swallowed so the remaining ads are still deleted;
					// the ads that failed stay in the repository.
					repository.delete(next.getId());
				} catch (DatabaseHelper.DBException e) {
					// Catch the exception and continue deleting advertisement
				}
			}
		}
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
