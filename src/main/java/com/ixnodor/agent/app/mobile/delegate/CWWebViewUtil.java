package com.ixnodor.agent.app.mobile.delegate;

import android.os.Build;
import android.webkit.WebView;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

public class CWWebViewUtil {
    public static void addJavascriptInterface(WebView webView, String name) {
        if (MobileDispatcher.isInitFinished() || MobileDispatcher.mServerConfig != null) {
            if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview == true) {
                CLog.i("H5 add javascriptInterface.");
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
                } else {
                    webView.addJavascriptInterface(new CalledByWebview(), "jsinterface");
                }
            }
        }
    }

    public static void addJavascriptInterface(com.tencent.smtt.sdk.WebView webView, String name) {
        if (MobileDispatcher.isInitFinished() || MobileDispatcher.mServerConfig != null) {
            if (MobileDispatcher.mServerConfig != null && MobileDispatcher.mServerConfig.isOpenWebview == true) {
                CLog.i("H5 add javascriptInterface.");
                if (Build.VERSION.SDK_INT >= 17) {
                    webView.addJavascriptInterface(new CalledByWebview17(), "jsinterface");
                } else {
                    webView.addJavascriptInterface(new CalledByWebview(), "jsinterface");
                }
            }
        }
    }
}
