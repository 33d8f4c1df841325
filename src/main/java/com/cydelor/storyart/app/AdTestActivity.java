/*
 * Shows one native ad on a test screen. The content view is the single ad item layout, its root is
 * painted opaque white, and a NativeAdLoader is given a NativeAdCallback bound to that root before
 * loadAd starts the request.
 */
package com.cydelor.storyart.app;

import android.os.Bundle;
import android.view.ViewGroup;

import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.app.ad.NativeAdLoader;

import music.video.slideshow.maker.R;

public class AdTestActivity extends BaseActivity {

    NativeAdLoader adLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLoader = new NativeAdLoader(this);
        setContentView(R.layout.item_native_ad);
        ViewGroup rootView = findViewById(R.id.root);
        rootView.setBackgroundColor(0xffffffff);
        adLoader.setAdListener(new NativeAdCallback(this, rootView));
        adLoader.loadAd();
    }
}
