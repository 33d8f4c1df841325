/*
 * Runnable that CommitQueue.enqueueApply posts to its handler thread; run commits the held editor
 * synchronously there, between MobileDispatcher.IxnodorThreadStart and IxnodorThreadEnd, so the
 * posting caller never waits on the write.
 */
package com.cydelor.storyart.prefs;

import android.content.SharedPreferences;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class EditorCommitTask implements Runnable {
  final PrefsUtil.CommitQueue queue;
  final SharedPreferences.Editor editor;

  EditorCommitTask(final PrefsUtil.CommitQueue queue, final SharedPreferences.Editor editor) {
    this.queue = queue;
    this.editor = editor;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    this.editor.commit();
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd(
        "java.lang.Runnable", "run");
  }
}
