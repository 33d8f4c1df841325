package com.vungle.warren;

import com.vungle.warren.persistence.TimeSource;

/**
 * Report delay is (1 - delayFactor) * min(minimumDuration, time / 2),
 * reduced by how far the configured delay offset exceeds time / 2, and never below zero.
 */
public class ReportDelayCalculator implements DelayProvider {

	private final float delayFactor;
	private TimeSource timeSource;
	private ConfigManager configManager;

	public ReportDelayCalculator(TimeSource timeSource, ConfigManager configManager, float delayFactor) {
		this.timeSource = timeSource;
		this.configManager = configManager;
		this.delayFactor = delayFactor;

	}

	@Override
	public long getDelay() {
		// With no report config the delay is always zero.
		ReportConfig reportConfig = configManager.reportConfig.get();

		if (reportConfig == null)
			return 0;

		long adDuration = timeSource.getTime() / 2;
		long rpMinDuration = reportConfig.getMinimumDuration();
		// Example: time 10000 gives adDuration 5000; a delay offset of 6000 gives offset 1000.
		long offset = Math.max(0, reportConfig.getDelayOffset() - adDuration);

		// Using an adaptive delay of (1 - delayFactor) * (minDuration or adDuration, whichever is smaller).
		float adaptiveDelay = (float) Math.min(rpMinDuration, adDuration);
		// With minimumDuration 3000 and delayFactor 0.2, this is 3000 - 600 = 2400; minus offset
		// 1000 returns 1400.
		float calculatedDelay = adaptiveDelay - (delayFactor * adaptiveDelay);

		// The cast truncates any fraction before the offset is subtracted.
		return Math.max(0, (long) (calculatedDelay) - offset);
	}
}
