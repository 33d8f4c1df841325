/*
 * Builds a bid token on demand: once the SDK is initialized it bumps a shared view counter, reads
 * request ids from the repository using viewCount as the limit, and returns them with the counter,
 * Base64-encoded and prefixed with "2:". It returns null if nothing is available.
 */
package com.vungle.warren;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.vungle.warren.persistence.Repository;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("WeakerAccess")
final class BidTokenCallable implements Callable<String>{

	final int viewCount;

	BidTokenCallable(int viewCount) {
		this.viewCount = viewCount;
	}

	@Override
	public String call() throws Exception {
		if (!Vungle.isInitialized()) {
			Log.e(Vungle.TAG, "Vungle is not initialized, available bid token is null");
			return null;
		}

		// The counter goes up on every call that passes the initialization check, even when no ids
		// are found and null is returned.
		Vungle._instance.hbpOrdinalViewCount.incrementAndGet();

		Repository repository = ServiceLocator.getInstance(Vungle._instance.context).getService(Repository.class);

		List<String> freshRequestIds = repository.limit(viewCount).get();
		if (freshRequestIds != null && !freshRequestIds.isEmpty()) {
			String idsToSend = TextUtils.join(",", freshRequestIds);

			// Ids "a" and "b" with a counter of 3 give "a,b:3" before encoding.
			idsToSend += ":" + Vungle._instance.hbpOrdinalViewCount.toString();
			byte[] encoded = Base64.encode(idsToSend.getBytes(), Base64.NO_WRAP);

			return "2:" + new String(encoded, Charset.defaultCharset());
		}

		return null;
	}
}
