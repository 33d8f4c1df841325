/*
 * Re-declares the four bridge methods with @JavascriptInterface, which WebView on API level 17 and
 * later requires before page JavaScript may call a method, and passes each call unchanged to
 * CalledByWebview.
 */
package com.ixnodor.agent.app.mobile.delegate;

import android.webkit.JavascriptInterface;

public class CalledByWebview17 extends CalledByWebview {

	public CalledByWebview17(String className) {
		super(className);
	}

	public CalledByWebview17() {
	}

	@Override
	@JavascriptInterface
	public void send(String data) {
		super.send(data);
	}

	@Override
	@JavascriptInterface
	public void ressend(String data) {
		super.ressend(data);
	}

	@Override
	@JavascriptInterface
	public void ajaxsend(String data) {
		super.ajaxsend(data);
	}

	@Override
	@JavascriptInterface
	public void errsend(String data) {
		super.errsend(data);
	}

}
