/*
 * Web view for ad pages, built on CWWebView. Every constructor applies one fixed set of
 * WebSettings. It installs a chrome client that logs page console output. It also installs a view
 * client that sends each navigation to an outside app and relays page start and finish to an
 * optional PageLoadListener. That listener is set after construction; until then the events are
 * only logged. scrollTo is overridden so the content never moves from the origin.
 */
package com.cydelor.ad.nativead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ixnodor.agent.app.mobile.delegate.CWWebView;
import com.ixnodor.agent.app.mobile.delegate.CWWebViewClient;
import com.cydelor.ads.log.AdLog;

/**
 * Web Ad View
 */
public class WebAdView extends CWWebView {

    /**
     * Null until setLoadListener is called, and the view client checks it before each relay.
     */
    private PageLoadListener loadListener;

    /*
     * 3 Constructors
     */

    public WebAdView(Context context) {
        super(context);

        // The same settings run in every constructor, so a view inflated from XML matches one
        // built in code.
        configureSettings();
    }

    public WebAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        configureSettings();
    }

    public WebAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureSettings();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void configureSettings() {
        // Set web view settings
        WebSettings webSettings = getSettings();

        // Wide viewport plus overview mode scales the page to fit the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // JavaScript is on so that script-driven ad tags can run, and their console output reaches
        // onConsoleMessage.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setSaveFormData(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // Serves a cached copy even if it is stale, and goes to the network only on a cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Installed last, after all settings; a later setWebChromeClient or setWebViewClient call
        // would replace these clients and their logging and relays.
        setWebChromeClient(new WebAdChromeClient());

        setWebViewClient(new WebAdViewClient());
    }

    // Keeps the content pinned at the top-left corner
    @Override
    public void scrollTo(int x, int y) {
        // Both arguments are discarded, for example scrollTo(120, 40) still scrolls to (0, 0).
        super.scrollTo(0, 0);
    }

    /**
     * Holds one listener only, and a second call replaces the first.
     */
    public void setLoadListener(PageLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    /**
     * Callbacks relayed from the view client; view is the WebView that fired the event and url is
     * the page concerned.
     */
    public interface PageLoadListener {

        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

    }

    public class WebAdChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            AdLog.logVerbose(
                    "====================================onConsoleMessage: start ==========================================");
            AdLog.logVerbose("JS Tag onConsoleMessage: " + consoleMessage.message());
            AdLog.logVerbose(
                    "====================================onConsoleMessage: end ==========================================");
            // Returns the base result, so the message keeps its default handling as well as this
            // log.
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only defers to the base class; a place to hook loading progress if needed.
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

    }

    class WebAdViewClient extends CWWebViewClient {

        // Opens every navigated url in an external app
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AdLog.logVerbose("WebAdView : shouldOverrideUrlLoading url = %s", url);
            try {
                // Uri.parse does not reject malformed text, so the usual failure is startActivity
                // finding no app for the url, which the catch absorbs.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the activity start from a context that may not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true stops the WebView from loading the url itself, even when no app could
            // open it, so the ad stays on its current page.
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Reject pages with SSL certificate errors
            handler.cancel();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            AdLog.logVerbose("WebAdView : onPageStarted ");
            // Relayed only when a listener has been set; otherwise the event is just logged.
            if (null != loadListener) {
                loadListener.onPageStarted(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AdLog.logVerbose("WebAdView : onPageFinished ");
            // For WebAdContainer, this is the signal that shows the web view and hides the
            // placeholder.
            if (null != loadListener) {
                loadListener.onPageFinished(view, url);
            }
        }

    }

}
