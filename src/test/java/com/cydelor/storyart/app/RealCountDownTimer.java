package com.cydelor.storyart.app;

import android.os.CountDownTimer;

import org.robolectric.annotation.Implements;

/**
 * Lets CountDownTimer run its own code on the main looper (Robolectric's default shadow never
 * ticks), so the splash's progress timer counts down as the looper's clock moves.
 */
@Implements(CountDownTimer.class)
public class RealCountDownTimer {
}
