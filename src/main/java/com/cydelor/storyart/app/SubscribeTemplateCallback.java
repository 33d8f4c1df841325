/*
 * Records the outcome of the subscription template download on the splash activity. Both success
 * and failure set templateDownloadDone, and only success stores the current time as the last
 * request time in AppConfig; each result is logged.
 */
package com.cydelor.storyart.app;

import android.util.Log;

import com.cydelor.cloudsubscription.network.UrlCallback;
import com.cydelor.storyart.prefs.AppConfig;

class SubscribeTemplateCallback implements UrlCallback {
	final SplashActivity activity;

	SubscribeTemplateCallback(SplashActivity activity) {
		this.activity = activity;
	}

	public void onFailure(Throwable error) {
		this.activity.templateDownloadDone = true;
		Log.d("SplashActivity", "downloadSubscribeTemplate failed:  " + error.getMessage());
	}

	public void onSuccess(String result) {
		this.activity.templateDownloadDone = true;
		AppConfig.getInstance().setLastRequestSubTempTime(System.currentTimeMillis());
		Log.d("SplashActivity", "downloadSubscribeTemplate succeed:  " + result);
	}
}
