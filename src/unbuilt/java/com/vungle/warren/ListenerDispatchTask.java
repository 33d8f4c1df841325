/*
 * Delivers one event, made of a placement id and a message, to the callback in a ListenerHolder
 * when an executor runs the task. The call sits between the MobileDispatcher start and end calls.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

@SuppressWarnings("WeakerAccess")
class ListenerDispatchTask implements Runnable {
	/**
	 * The callback is read from the holder at run time, not when the task is created.
	 */
	final ListenerHolder holder;
	final String placementId;
	final String message;

	ListenerDispatchTask(ListenerHolder holder, String placementId, String message) {
		this.holder = holder;
		this.placementId = placementId;
		this.message = message;
	}

	@Override
	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		holder.callback.onEvent(placementId, message);
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
