/*
 * When the splash video completes, shows the loading layout with the activity's fade-in animation.
 * It then starts a 5000 ms SplashProgressTimer that ticks every 100 ms, passing the current time
 * so the timer can also measure elapsed wall-clock time.
 */
package com.cydelor.storyart.app;

import android.media.MediaPlayer;
import android.view.View;

class SplashCompletionListener implements MediaPlayer.OnCompletionListener {
	final SplashActivity activity;

	SplashCompletionListener(SplashActivity activity) {
		this.activity = activity;
	}

	public void onCompletion(MediaPlayer player) {
		this.activity.loadingLayout.setVisibility(View.VISIBLE);
		this.activity.loadingLayout.startAnimation(this.activity.fadeInAnimation);
		long startTime = System.currentTimeMillis();
		(new SplashProgressTimer(this, 5000L, 100L, startTime)).start();
	}
}
