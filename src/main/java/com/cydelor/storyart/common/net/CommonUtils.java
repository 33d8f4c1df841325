/*
 * Runs work on a background thread behind a non-cancelable loading dialog, and offers small
 * storage and formatting helpers. showLoadingTask shows the dialog and starts a LoadingTask
 * thread. When the work finishes or throws, LoadingTask posts a DismissDialogTask to the caller's
 * Handler, which closes the dialog on that handler's thread. deleteVideos passes a main-looper
 * Handler, so the dismissal happens on the UI thread.
 */
package com.cydelor.storyart.common.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.common.R;

public class CommonUtils {

    public static void showLoadingTask(Activity activity, Runnable task, Handler handler) {
        Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.common_background_job_view);
        ImageView gif_loading = (ImageView) dialog.findViewById(R.id.editor_loading);
        Glide.with(activity.getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.gif_loading).into(gif_loading);
        // Non-cancelable so the user cannot close the dialog before the task finishes.
        dialog.setCancelable(false);

        // The dialog is shown only while the activity is alive, but the thread starts either way;
        // DismissDialogTask's isShowing check then skips a dialog that was never shown.
        if (null != activity && !activity.isFinishing()) {
            dialog.show();
        }
        new Thread(new LoadingTask(activity, task, dialog, handler)).start();
    }

    static class LoadingTask implements Runnable {

        private final Runnable task;
        Activity activity;
        final Dialog dialog;
        private final Runnable dismissTask = new DismissDialogTask(LoadingTask.this);
        private final Handler handler;

        public LoadingTask(Activity activity, Runnable task, Dialog dialog, Handler handler) {
            this.activity = activity;
            this.dialog = dialog;
            this.task = task;
            this.handler = handler;
        }

        @Override
        public void run() {
            MobileDispatcher.IxnodorThreadStart();
            try {
                task.run();
            } finally {
                handler.post(dismissTask);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        }
    }

    public static long getAvailableStorageBytes() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Uses the long accessors from API 18 on and the int ones before; e.g. 4096-byte blocks
        // times 250000 free blocks gives 1,024,000,000 bytes.
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? statFs.getBlockSizeLong() : statFs.getBlockSize();
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                ? statFs.getAvailableBlocksLong() : statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static void deleteVideos(Activity activity, String[] paths) {
        CommonUtils.showLoadingTask(activity, new VideoDeleteTask(paths, activity), new Handler(activity.getMainLooper()));

    }

    /**
     * Turns seconds into mm:ss with each part padded to two digits, and minutes are not capped at
     * 59; e.g. 125 gives "02:05" and 6005 gives "100:05".
     */
    public static String formatDuration(int duration) {
        String minute = String.valueOf(duration / 60);
        if (minute.length() < 2) {
            minute = "0" + minute;
        }

        String second = String.valueOf(duration % 60);
        if (second.length() < 2) {
            second = "0" + second;
        }
        return minute + ":" + second;

    }

}
