/*
 * Web-page screen that works like QAWebActivity but has no feedback bar. The "text" extra sets the
 * title, and the "http" extra is loaded in a JavaScript-enabled WebView. One connectivity check at
 * startup decides between a loading animation and a network-error panel with a retry button. The
 * WebView, loading image, error panel and url are package-private, so the Setting* handlers in
 * this package that receive this activity can reach them.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.delegate.CWWebViewUtil;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.NetworkUtil;

import music.video.slideshow.maker.R;

public class SettingWebActivity extends Activity {
    String defaultText = "";

    private TextView titleText;
    WebView webView;
    private ImageView backButton;
    private TextView retryButton;
    ImageView loadingImage;
    LinearLayout networkErrorLayout;
    String url;
    private String text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_web);

        Intent intent = getIntent();
        text = intent.getStringExtra("text");
        // Logged at error level on every launch; a missing extra prints as null==mText.
        Log.e("SettingWeb",text+"==mText");
        url = intent.getStringExtra("http");
        initViews();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    private void initViews() {
        //加载动画
        loadingImage = (ImageView)findViewById(R.id.loading_image);
        // Throws ClassCastException unless loading_image holds an AnimationDrawable; this same
        // instance goes to the retry listener.
        final AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();

        networkErrorLayout = (LinearLayout) findViewById(R.id.about_network);
        retryButton = (TextView)findViewById(R.id.about_network_error_retry);
        retryButton.setOnClickListener(new SettingRetryClickListener(this, drawable));

        // Evaluated once at creation: offline shows the error panel and hides the spinner, while
        // online hides the panel and starts the animation.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            drawable.start();
        }
        backButton = (ImageView)findViewById(R.id.setting_back_btn);
        backButton.setOnClickListener(new SettingCloseClickListener(this));
        // Ripple drawables exist only from API 21, so the background is swapped only on those
        // devices.
        if (Build.VERSION.SDK_INT >= 21) {
            backButton.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
        }
        titleText = (TextView)findViewById(R.id.web_txt);
        // The title is replaced only for a non-empty extra; null or empty keeps the layout's text.
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
        webView = (WebView) findViewById(R.id.setting_web);
        CWWebViewUtil.addJavascriptInterface(webView, "com/cydelor/storyart/setting/SettingWebActivity");

        webView.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.requestFocus();
        // With no cache, every load of url goes to the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        // url comes straight from the "http" extra with no check.
        webView.loadUrl(url);
        webView.setWebChromeClient(new SettingWebChromeClient(this));
        webView.setWebViewClient(new SettingWebViewClient(this));
        CWWebViewUtil.addJavascriptInterface(webView, "com/cydelor/storyart/setting/SettingWebActivity");
    }
    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
