package com.cydelor.ad.server;

/**
 * The house interstitial the ad server hands out: its video archive and the title the video is
 * named after.
 */
public class UfotoInterstitialAdInfo {
    public String videoLink;
    public String adTitle;

    @Override
    public String toString() {
        return "UfotoInterstitialAdInfo{videoLink='" + videoLink + "', adTitle='" + adTitle + "'}";
    }
}
