/*
 * Links SettingWebActivity's WebView page lifecycle to its loading and error views, writing a
 * debug log at start, finish and error. When a page finishes, the loading image is hidden. When a
 * load fails, the image is also hidden, the activity's defaultText HTML is swapped in and the
 * network error layout is shown for SettingRetryClickListener to act on.
 */
package com.cydelor.storyart.setting;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.ixnodor.agent.app.mobile.delegate.CWWebViewClient;

class SettingWebViewClient extends CWWebViewClient {
    final SettingWebActivity activity;

    SettingWebViewClient(SettingWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        Log.e("jdoe", "onPageFinished");
        super.onPageFinished(webview, url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        Log.e("jdoe", "start");
        super.onPageStarted(webview, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        // The failed page is replaced in place, so the WebView shows the activity's fallback HTML
        // beneath the error layout.
        webview.loadData(activity.defaultText, "text/html", "UTF-8");
        activity.networkErrorLayout.setVisibility(View.VISIBLE);
        Log.e("jdoe", "error");
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Loading the link here and then returning true keeps every followed link inside this
        // WebView.
        webview.loadUrl(url);
        return true;
    }
}
