/*
 * Screen that shows a web page whose title and address come from the launching Intent's "text" and
 * "http" extras. onCreate reads both extras, then initViews wires a feedback bar, retry and back
 * handlers, and a JavaScript-enabled WebView that loads the address. One connectivity check in
 * initViews decides whether a loading animation or a network-error panel is shown. The WebView,
 * loading image, error panel and url are package-private, so same-package handlers built with this
 * activity can reach them.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.NetworkUtil;

import music.video.slideshow.maker.R;

public class QAWebActivity extends Activity {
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
        setContentView(R.layout.activity_qa_web);

        Intent intent = getIntent();
        // Either extra may be absent: a missing "text" leaves the layout's title in place, and url
        // is passed to loadUrl unchanged.
        text = intent.getStringExtra("text");
        url = intent.getStringExtra("http");
        initViews();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    private void initViews() {
        findViewById(R.id.ll_bottom).setOnClickListener(new FeedbackClickListener(this));
        //加载动画

        loadingImage = findViewById(R.id.loading_image);
        // The loading_image drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException. The same instance is handed to the retry listener.
        final AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();


        networkErrorLayout = findViewById(R.id.about_network);
        retryButton = findViewById(R.id.about_network_error_retry);
        retryButton.setOnClickListener(new QaRetryClickListener(this, drawable));

        // Connectivity is checked only once here. Offline shows the error panel and hides the
        // spinner; online does the reverse and starts the animation.
        if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
            networkErrorLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.VISIBLE);
            drawable.start();
        }
        backButton = findViewById(R.id.setting_back_btn);
        backButton.setOnClickListener(new QaCloseClickListener(this));
        // Ripple backgrounds need API 21, so older devices keep the layout's own background.
        if (Build.VERSION.SDK_INT >= 21) {
            backButton.setBackgroundResource(R.drawable.ripple_round_preeditor_bg);
        }
        titleText = findViewById(R.id.web_txt);
        if (!TextUtils.isEmpty(text)) {
            titleText.setText(text);
        }
        webView = findViewById(R.id.setting_web);
        com.ixnodor.agent.app.mobile.delegate.CWWebViewUtil.addJavascriptInterface(webView, "com/cydelor/storyart/setting/QAWebActivity");

        webView.getSettings().setJavaScriptEnabled(true); //设置使用够执行JS脚本
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.requestFocus();
        // LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadsImagesAutomatically(true);  //支持自动加载图片
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setBlockNetworkLoads(false);
        // Together with setUseWideViewPort below, this scales pages out to fit the screen width.
        webView.getSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.loadUrl(url);
        webView.setWebChromeClient(new QaWebChromeClient(this));
        webView.setWebViewClient(new QaWebViewClient(this));
        com.ixnodor.agent.app.mobile.delegate.CWWebViewUtil.addJavascriptInterface(webView, "com/cydelor/storyart/setting/QAWebActivity");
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
