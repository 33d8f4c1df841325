/*
 * A fixed set of four banner heights, each converted on demand to the matching size type of the
 * Facebook Audience Network, Google Mobile Ads and AppLovin libraries. The constructor is private,
 * so only the four constants exist and every conversion switch receives one of their four names.
 */
package com.cydelor.ad.bannerad;

import android.content.Context;
import android.view.WindowManager;

import com.applovin.sdk.AppLovinAdSize;
import com.facebook.ads.AdSize;

public class BannerSize {

    private String sizeName;
    public static final  BannerSize SMALL = new BannerSize("height_small");
    public static final BannerSize MEDIUM = new BannerSize("height_medium");
    public static final  BannerSize LARGE = new BannerSize("height_large");
    public static final  BannerSize SMART = new BannerSize("height_smart");

    private BannerSize(String sizeName){
        this.sizeName = sizeName;
    }

    /**
     * height_smart chooses by screen height: displays of 720 pixels or less get the 50-high banner
     * and taller ones the 90-high banner. The display is read on each call, so the result follows
     * the current screen orientation.
     */
    AdSize toFacebookSize(Context context) {
        AdSize adSize = null;
        switch (sizeName) {
            case "height_small":
                adSize = AdSize.BANNER_HEIGHT_50;
                break;
            case "height_medium":
                adSize = AdSize.BANNER_HEIGHT_90;
                break;
            case "height_large":
                adSize = AdSize.RECTANGLE_HEIGHT_250;
                break;
            case "height_smart":
                WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (manager.getDefaultDisplay().getHeight() <= 720) {
                    adSize = AdSize.BANNER_HEIGHT_50;
                } else {
                    adSize = AdSize.BANNER_HEIGHT_90;
                }
                break;
        }
        return adSize;
    }

    /**
     * Each name maps to a fixed Google Mobile Ads size. height_smart uses SMART_BANNER, which
     * sizes itself to the screen width.
     */
    com.google.android.gms.ads.AdSize toAdMobSize() {
        com.google.android.gms.ads.AdSize adSize = null;
        switch(sizeName) {
            case "height_small":
                adSize = com.google.android.gms.ads.AdSize.BANNER;
                break;
            case "height_medium":
                adSize = com.google.android.gms.ads.AdSize.LARGE_BANNER;
                break;
            case "height_large":
                adSize = com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
                break;
            case "height_smart":
                adSize = com.google.android.gms.ads.AdSize.SMART_BANNER;
                break;
        }
        return adSize;
    }

    /**
     * Maps names to AppLovin sizes with BANNER in the default branch. height_large maps to
     * INTERSTITIAL and height_smart to MREC.
     */
    AppLovinAdSize toAppLovinSize() {
        AppLovinAdSize adSize = null;
        switch(sizeName) {
            case "height_small":
                adSize = AppLovinAdSize.BANNER;
                break;
            case "height_medium":
                adSize = AppLovinAdSize.LEADER;
                break;
            case "height_large":
                adSize = AppLovinAdSize.INTERSTITIAL;
                break;
            case "height_smart":
                adSize = AppLovinAdSize.MREC;
                break;
            default:
                adSize = AppLovinAdSize.BANNER;
        }
        return adSize;
    }
}
