/*
 * WebView chrome client for SettingWebActivity that holds the activity, while its title callback
 * only passes through to the default WebChromeClient handling.
 */
package com.cydelor.storyart.setting;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SettingWebChromeClient extends WebChromeClient {
    final SettingWebActivity activity;

    SettingWebChromeClient(SettingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView webview, String title) {
        super.onReceivedTitle(webview, title);
    }
}
