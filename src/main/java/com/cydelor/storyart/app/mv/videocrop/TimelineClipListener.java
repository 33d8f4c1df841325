/*
 * Holds the VideoTimeLineLayout it was built for; setClipInfo there passes a new one to
 * VideoContainer.isCallbackActive.
 */
package com.cydelor.storyart.app.mv.videocrop;

public final class TimelineClipListener implements VideoContainer.VideoContainerListener {

  private final VideoTimeLineLayout timeline;

  public TimelineClipListener(VideoTimeLineLayout timeline) {
    this.timeline = timeline;
  }
}
