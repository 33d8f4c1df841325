package com.ixnodor.agent.app.mobile.delegate.x5;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.delegate.CalledByWebview;
import com.ixnodor.agent.app.mobile.delegate.CalledByWebview17;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.tencent.smtt.sdk.WebView;

/**
 * A WebView that registers the "jsinterface" bridge if webview monitoring is on when it is
 * constructed. A view built before the server config arrives gets no bridge, and nothing adds it
 * later.
 */
public class CWX5WebView extends WebView {

    public CWX5WebView(Context context) {
        super(context);
        if ((MobileDispatcher.isInitFinished() || MobileDispatcher.mServerConfig != null) && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview) {
            // Split at API 17, the level where the platform exposes only
            // @JavascriptInterface-annotated methods to JavaScript.
            if (Build.VERSION.SDK_INT >= 17) {
                CLog.i("CWX5WebView 1-17");
                super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
            } else {
                CLog.i("CWX5WebView 1");
                super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
            }
        }
    }
    
    /**
     * Same registration as the one-argument constructor. The log tag only shows which constructor
     * ran.
     */
    public CWX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if ((MobileDispatcher.isInitFinished() || MobileDispatcher.mServerConfig != null) && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview) {
            if (Build.VERSION.SDK_INT >= 17) {
                CLog.i("CWX5WebView 2-17");
                super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
            } else {
                CLog.i("CWX5WebView 2");
                super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
            }
        }
    }

    /**
     * Same registration as the other constructors. Keep all three in step when changing the
     * condition.
     */
    public CWX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if ((MobileDispatcher.isInitFinished() || MobileDispatcher.mServerConfig != null) && MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview) {
            if (Build.VERSION.SDK_INT >= 17) {
                CLog.i("CWX5WebView 3-17");
                super.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
            } else {
                CLog.i("CWX5WebView 3");
                super.addJavascriptInterface(new CalledByWebview(), "jsinterface");
            }
        }
    }
}
