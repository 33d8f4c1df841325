/*
 * Carries one ad-loaded result to the wrapped listener. CallbackExecutorWrapper builds it with the
 * placement id, payload and advertisement and submits it to its executor, so the callback runs on
 * that executor's thread between the MobileDispatcher start and end calls.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.model.AdPayload;
import com.vungle.warren.model.Advertisement;

@SuppressWarnings("WeakerAccess")
class CallbackDispatchTask implements Runnable {

	final CallbackExecutorWrapper wrapper;
	final String placementId;
	final AdPayload payload;
	final Advertisement advertisement;

	CallbackDispatchTask(CallbackExecutorWrapper wrapper, String placementId, AdPayload payload, Advertisement advertisement) {
		this.wrapper = wrapper;
		this.placementId = placementId;
		this.payload = payload;
		this.advertisement = advertisement;
	}

	@Override
	public void run() {
		MobileDispatcher.IxnodorThreadStart();
		// The wrapper only submits this task when its final callback field is non-null.
		wrapper.callback.onAdLoaded(placementId, payload, advertisement);
		MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
	}
}
