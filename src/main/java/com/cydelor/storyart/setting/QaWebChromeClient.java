/*
 * Chrome client for QAWebActivity's WebView that holds the activity, while its title callback only
 * defers to the default WebChromeClient behaviour.
 */
package com.cydelor.storyart.setting;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class QaWebChromeClient extends WebChromeClient {
    final QAWebActivity activity;

    QaWebChromeClient(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
        super.onReceivedTitle(webview, title);
    }
}
