/*
 * Receives activity lifecycle callbacks and forwards them to EventCollector, and also forwards
 * pause and resume to Adjust. It keeps static counters and a static list of created, not yet
 * destroyed activities in creation order. Because this state is static, it is shared by every
 * instance, so findActivity and isTopActivity can query it without a tracker reference. Foreground
 * state comes from the resumed and paused counters alone.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.cydelor.common.utils.StringUtils;
import com.cydelor.storyart.analytics.EventCollector;

import java.util.ArrayList;
import java.util.Iterator;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
  private static int resumedCount = 0;
  private static int pausedCount  = 0;
  private static int startedCount = 0 ;
  private static int stoppedCount = 0 ;
  private static ArrayList<Activity> activities = new ArrayList<>();
  /**
   * True while more resumes than pauses have been counted; for example, after 3 resumes and 2
   * pauses it returns true. The counters are only ever incremented, so the result depends on each
   * pause following its resume.
   */
  public static boolean isAppInForeground() {
    return resumedCount > pausedCount;
  }


  /**
   * Returns the shared static list itself, so changes made through it are seen by findActivity and
   * isTopActivity.
   */
  public ArrayList<Activity> getActivities() {
    return activities;
  }

  public ActivityLifecycleTracker() {
  }

  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    EventCollector.onCreate(activity);
    if(activities != null) {
      activities.add(activity);
    }

  }

  /**
   * ArrayList.remove(Object) matches by equals, which for Activity is identity, and removes only
   * the first occurrence.
   */
  public void onActivityDestroyed(Activity activity) {
    if(activities != null) {
      if(activities.contains(activity)) {
        activities.remove(activity);
      }

    }
  }

  public void onActivityPaused(Activity activity) {
    ++pausedCount;
    EventCollector.onPause(activity);
    Adjust.onPause();
  }

  public void onActivityResumed(Activity activity) {
    ++resumedCount;
    EventCollector.onResume(activity);
    Adjust.onResume();
  }

  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
  }

  public void onActivityStarted(Activity activity) {
    ++startedCount;
    EventCollector.onDestroy(activity);
  }

  public void onActivityStopped(Activity activity) {
    ++stoppedCount;
    EventCollector.onStop(activity);
  }

  /**
   * Scans from the oldest created activity and returns the first one whose local class name
   * contains name as a substring, so a short name can match several activities. Returns null when
   * nothing matches.
   */
  public static Activity findActivity(String name) {
    Iterator iterator = activities.iterator();

    while(iterator.hasNext()) {
      Activity activity = (Activity)iterator.next();
      String className = activity.getLocalClassName();
      if(className != null && className.contains(name)) {
        return activity;
      }
    }

    return null;
  }

  /**
   * Checks only the most recently created activity still in the list; an empty list or an empty
   * class name gives false.
   */
  public static boolean isTopActivity(String name) {
    String className = null;
    if(activities != null && activities.size() > 0) {
      className = activities.get(activities.size() - 1).getLocalClassName();
    }

    if(StringUtils.isEmpty(className)) {
      return false;
    } else {
      return className.contains(name);
    }
  }
}
