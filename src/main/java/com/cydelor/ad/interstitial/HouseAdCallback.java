/*
 * A Retrofit callback that turns the server's answer for the owning ad into a load result. A
 * successful response whose body carries ad data and code 200 does four things: it stores that
 * data in owner.adInfo, reports onLoaded, caches the info under the ad key and starts the video
 * download. Every other outcome reports onLoadError and sets owner.adInfo back to null, so the
 * owner keeps no data from a failed request.
 */
package com.cydelor.ad.interstitial;

import com.cydelor.ad.server.UfotoInterstitialAdInfo;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.network.BaseModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class HouseAdCallback implements Callback<BaseModel<UfotoInterstitialAdInfo>> {

    final UfoInterstitialAd owner;

    HouseAdCallback(UfoInterstitialAd parent) {
        owner = parent;
    }

    @Override
    public void onFailure(Call<BaseModel<UfotoInterstitialAdInfo>> call, Throwable t) {
        AdLog.logVerbose("Sample Interstitial Ad load fail 1");
        AdLog.logVerbose("Sample Interstitial Ad load failed:" + t.getMessage());

        // Transport failures report the same fixed code 1 text as an unsuccessful HTTP response.
        owner.listener.onLoadError("Request Sample Interstitial Ad failed,code: 1,message: No fill.");

        owner.adInfo = null;
    }

    @Override
    public void onResponse(Call<BaseModel<UfotoInterstitialAdInfo>> call, Response<BaseModel<UfotoInterstitialAdInfo>> response) {
        if (response.isSuccessful() && response.body() != null) {
            BaseModel<UfotoInterstitialAdInfo> datas = response.body();
            owner.adInfo = datas.data;
            if (owner.adInfo != null) {
                AdLog.logVerbose("%s Sample Interstitial Ad loaded: " + owner.adInfo.toString(), owner.adKey);
                // Data can arrive with a non-200 code. For example, code 500 with message m
                // reports "code: 500,message: m" and discards the data.
                if (datas.code == 200) {
                    owner.listener.onLoaded();

                    AdPrefs.cacheAdInfo(owner.context, owner.adInfo, owner.adKey);

                    // onLoaded fires before caching and the video download start, so the listener
                    // hears of the load before the video exists.
                    owner.downloadVideo(owner.adInfo.videoLink);
                } else {
                    owner.listener.onLoadError("Request Sample Interstitial Ad failed,code: " + datas.code + ",message: " + datas.message);

                    owner.adInfo = null;
                }
            } else {

                owner.listener.onLoadError("Request Sample Interstitial Ad failed,code: " + datas.code + ",message: AdInfo error");

                owner.adInfo = null;
            }
        } else {

            owner.listener.onLoadError("Request Sample Interstitial Ad failed,code: 1,message: No fill.");

            owner.adInfo = null;
        }
    }
}
