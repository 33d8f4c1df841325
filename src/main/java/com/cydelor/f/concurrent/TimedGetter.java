/*
 * Abstract source of a value read with a caller-given timeout.
 */
package com.cydelor.f.concurrent;

import java.util.concurrent.TimeUnit;

public abstract class TimedGetter<T> {
  public abstract T get(long timeoutDuration, TimeUnit unit);
}
