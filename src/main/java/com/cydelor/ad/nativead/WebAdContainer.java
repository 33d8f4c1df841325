package com.cydelor.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.cydelor.R;
import com.cydelor.ad.nativead.WebAdView.PageLoadListener;

/**
 * Web Advertising <b>Container</b>
 * <p>
 * Contains two sub-views that show the ad content
 * <ul>
 * <li> loading placeholder: shows a bundled ad image while the page
 * is loading
 * <li> web view: used to load and show advertising contents from url,
 * which named {@link com.cydelor.ad.nativead.WebAdView}
 * </ul>
 * When {@link com.cydelor.ad.nativead.WebAdView} finishes loading a page,
 * the web view is shown and the placeholder hidden.
 */
public class WebAdContainer extends FrameLayout implements PageLoadListener {

    private ImageView placeholder;
    private WebAdView webView;

    /*
     * 3 Constructors
     */

    public WebAdContainer(Context context) {
        super(context);

        // All three constructors end here, so both children exist however the container was
        // created.
        setupViews(context);
    }

    public WebAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews(context);
    }

    public WebAdContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupViews(context);
    }

    /**
     * Initialize the sub-views
     *
     * @param context
     */
    private void setupViews(Context context) {
        // The placeholder is added first, so the web view draws above it. Both children get
        // FrameLayout's default match-parent size.
        placeholder = new ImageView(context);
        // FIT_XY stretches the bundled image to the full container, ignoring its aspect ratio.
        placeholder.setScaleType(ScaleType.FIT_XY);
        placeholder.setImageResource(R.drawable.image);
        addView(placeholder);

        webView = new WebAdView(context);
        // The container registers itself, so page start and finish decide which child is visible.
        webView.setLoadListener(this);
        addView(webView);
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        // Until the first page starts, both children are visible. After that, exactly one of them
        // is shown.
        if (null != webView) {
            webView.setVisibility(View.GONE);
        }
        if (null != placeholder) {
            placeholder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (null != webView) {
            webView.setVisibility(View.VISIBLE);
        }
        if (null != placeholder) {
            placeholder.setVisibility(View.GONE);
        }
    }

}
