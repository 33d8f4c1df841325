/*
 * Links QAWebActivity's loading and error views to WebView page events. When a page finishes, the
 * loading image is hidden. When a load fails, the image is also hidden, the activity's defaultText
 * HTML replaces the failed page and the network error layout is shown. Links followed from a page
 * are loaded in this same WebView.
 */
package com.cydelor.storyart.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.ixnodor.agent.app.mobile.delegate.CWWebViewClient;

class QaWebViewClient extends CWWebViewClient {
    final QAWebActivity activity;

    QaWebViewClient(QAWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        super.onPageFinished(webview, url);
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        super.onPageStarted(webview, url, bitmap);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        activity.loadingImage.setVisibility(View.GONE);
        activity.loadingImage.clearAnimation();
        webview.loadData(activity.defaultText, "text/html", "UTF-8");
        activity.networkErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Loading the url here and returning true keeps navigation inside the WebView instead of
        // passing it to another app.
        webview.loadUrl(url);
        return true;
    }
}
