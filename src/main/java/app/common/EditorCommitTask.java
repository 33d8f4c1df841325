/*
 * Commits a SharedPreferences editor synchronously on whatever thread runs this Runnable. The
 * commit sits between the MobileDispatcher thread start and end calls.
 */
package app.common;

import android.content.SharedPreferences;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class EditorCommitTask implements Runnable {
    final PrefsUtil.ApplyCompat owner;
    final SharedPreferences.Editor editor;

    EditorCommitTask(PrefsUtil.ApplyCompat owner, SharedPreferences.Editor editor) {
        this.owner = owner;
        this.editor = editor;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        editor.commit();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
