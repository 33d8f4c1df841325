package com.ixnodor.agent.app.mobile.delegate;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

public class CWWebView extends WebView {


	public CWWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (MobileDispatcher.mServerConfig == null) {
			return;
		}
		if (MobileDispatcher.mServerConfig.isOpenWebview == false) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17) {
			CLog.i("CWWebView 1-17");
			super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
		} else {
			CLog.i("CWWebView 1");
			super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
		}
	}


	public CWWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (MobileDispatcher.mServerConfig == null) {
			return;
		}
		if (MobileDispatcher.mServerConfig.isOpenWebview == false) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17) {
			CLog.i("CWWebView 2-17");
			super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
		} else {
			CLog.i("CWWebView 2");
			super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
		}
	}


	public CWWebView(Context context) {
		super(context);
		if (MobileDispatcher.mServerConfig == null) {
			return;
		}
		if (MobileDispatcher.mServerConfig.isOpenWebview == false) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17) {
			CLog.i("CWWebView 3-17");
			super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
		} else {
			CLog.i("CWWebView 3");
			super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
		}
	}

	public CWWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		if (MobileDispatcher.mServerConfig == null) {
			return;
		}
		if (MobileDispatcher.mServerConfig.isOpenWebview == false) {
			return;
		}
		if (Build.VERSION.SDK_INT >= 17) {
			CLog.i("CWWebView 4-17");
			super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
		} else {
			CLog.i("CWWebView 4");
			super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
		}
	}

}
