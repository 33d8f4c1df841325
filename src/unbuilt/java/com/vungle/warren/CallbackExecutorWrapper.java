/*
 * Moves AdLoadListener events off the caller's thread: each method wraps its arguments in a task
 * and hands that task to the ExecutorService. For example, CallbackDispatchTask later calls the
 * wrapped listener's onAdLoaded. When the wrapped listener is null, events are dropped without
 * reaching the executor.
 */
package com.vungle.warren;

import com.vungle.warren.model.AdPayload;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.error.VungleException;

import java.util.concurrent.ExecutorService;

@SuppressWarnings("WeakerAccess")
class CallbackExecutorWrapper implements AdLoadManager.AdLoadListener {

	/**
	 * The dispatch tasks read this field when they run; because it is final, the null check made
	 * at submit time still holds.
	 */
	final AdLoadManager.AdLoadListener callback;
	private final ExecutorService executor;

	public CallbackExecutorWrapper(ExecutorService executor, AdLoadManager.AdLoadListener callback) {
		this.callback = callback;
		this.executor = executor;
	}

	@Override
	public void onSuccess(String placementId, String refId) {
		if (callback == null) {
			return;
		}

		executor.execute(new SuccessDispatchTask(this, placementId, refId));
	}

	@Override
	public void onError(VungleException exception, String placementId, String refId) {
		if (callback == null) {
			return;
		}

		executor.execute(new ErrorDispatchTask(this, exception, placementId, refId));
	}

	@Override
	public void onAdLoaded(String referenceId, AdPayload adPlayPayload, Advertisement advertisement) {
		if (callback == null) {
			return;
		}
		executor.execute(new CallbackDispatchTask(this, referenceId, adPlayPayload, advertisement));
	}
}
