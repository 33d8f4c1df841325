/*
 * A Runnable whose run does nothing, for callers that need a no-op task.
 */
package com.cydelor.storyart.app;

class EmptyRunnable implements Runnable {
	EmptyRunnable() {
	}

	public void run() {
	}
}
