/*
 * Advances the splash progress bar across a 5000 ms window and decides when the splash activity
 * should move on.
 */
package com.cydelor.storyart.app;

import android.os.CountDownTimer;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.app.ads.AdController;

class SplashProgressTimer extends CountDownTimer {
	final long startTime;
	final SplashCompletionListener owner;

	SplashProgressTimer(SplashCompletionListener owner, long millisInFuture, long countDownInterval, long startTime) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
		this.startTime = startTime;
	}

	public void onFinish() {
	}

	/**
	 * A paused activity cancels the timer. Otherwise progress is the elapsed share; for example,
	 * 3000 ms left gives (5000 - 3000) * 100 / 5000 = 40. Navigation happens when the activity is
	 * ready and the main interstitial is loaded, when 200 ms or less remain, or when 5000 ms of
	 * wall time have passed since startTime. Because onFinish is empty, this tick check is the
	 * only path that navigates.
	 */
	public void onTick(long millisUntilFinished) {
		LogUtil.debug("SplashActivity", "devuser::templates tick: " + millisUntilFinished);
		if(this.owner.activity.paused) {
			this.cancel();
		} else {
			this.owner.activity.loadingBar.setProgress((int)((5000L - millisUntilFinished) * 100L / 5000L));
			if(this.owner.activity.isReadyToNavigate() && AdController.getInstance().isMainInterstitialLoaded() || millisUntilFinished <= 200L || System.currentTimeMillis() - this.startTime >= 5000L) {
				this.cancel();
				this.owner.activity.loadingBar.setProgress(100);
				this.owner.activity.navigateNext();
			}
		}
	}
}
