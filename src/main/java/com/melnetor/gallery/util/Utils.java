/*
 * Builds gallery and camera intents, answers RTL layout checks, and runs background jobs behind a
 * modal loading dialog. startBackgroundJob shows a non-cancelable dialog and then starts a thread
 * running BackgroundJob. BackgroundJob runs the given Runnable and, even if that throws, posts a
 * DismissDialogTask to the handler to close the dialog. deleteImage and deleteVideo use this with
 * a main-looper handler. The two getIntent overloads differ only for CAMERA: the one taking a
 * Context registers a MediaStore row for the output file on API 24 and later.
 */
package com.melnetor.gallery.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.gallery.R;

import java.io.File;
import java.util.Locale;

/**
 * Utilities class related to intents, RTL checks and background jobs.
 *
 */
public class Utils {

    public enum TYPE {
        GALLERY, CAMERA
    }

    /**
     * Returns the Intent with the given type.
     *
     * @param type The type of the Intent.
     * @return The Intent.
     */
    public static Intent getIntent(final TYPE type) {
        final Intent intent;
        switch (type) {
            case GALLERY:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                break;
            case CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On API 24 and later this overload sets no EXTRA_OUTPUT, so the intent carries no
                // output location.
                if (Build.VERSION.SDK_INT < 24) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DCIM + "/Camera/IMG_"
                                            + System.currentTimeMillis() / 1000
                                            + ".jpg")));
                }
                break;
            default:
                intent = null;
        }
        return intent;
    }

    public static Intent getIntent(final Context context , final TYPE type) {
        final Intent intent;
        switch (type) {
            case GALLERY:
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                break;
            case CAMERA:
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // The name uses whole seconds, so 1700000000123 ms gives IMG_1700000000.jpg, and
                // two captures in the same second share a path.
                File pictureFile = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM + "/Camera/IMG_"
                                + System.currentTimeMillis() / 1000
                                + ".jpg");
                Uri uri;
                if(Build.VERSION.SDK_INT >= 24) {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, pictureFile.getAbsolutePath());
                    uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                }else{
                    uri = Uri.fromFile(pictureFile);
                }

                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        uri);
                break;
            default:
                intent = null;
        }
        return intent;
    }


    /**
     * Returns whether the system supports RTL.
     *
     * @return True if RTL is supported, or false otherwise.
     */
    public static boolean isRtlSupported() {
        return (Build.VERSION.SDK_INT >= 17);
    }

    /**
     * Returns whether it's RTL language.
     *
     * @return True if the language is RTL, or false otherwise.
     */
    public static boolean isRtlLanguage() {
        // Only Arabic counts as RTL here; the default locale's language code is compared with case
        // ignored.
        return Locale.getDefault().getLanguage().equalsIgnoreCase("ar");
    }

    /**
     * Returns whether the system supports RTL and it's RTL language.
     *
     * @return True if RTL is supported and it's RTL language, or false
     * otherwise.
     */
    public static boolean isRtlLayout() {
        return isRtlSupported() && isRtlLanguage();
    }

    public static void startBackgroundJob(Activity activity, Runnable runnable, Handler handler) {
        try {
            // Show a loading dialog while the job runs
            Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.commonui_loading_progress);
            // Back cannot close it; the DismissDialogTask that BackgroundJob posts after the job
            // closes it.
            dialog.setCancelable(false);
            dialog.show();

            new Thread(new BackgroundJob(activity, runnable, dialog, handler))
                    .start();
        }catch (Exception e){

        }

    }

    /**
     * A handler on the activity's main looper makes the dismiss task run on the UI thread, where
     * the dialog was created.
     */
    public static void deleteImage(Activity activity, String[] ids) {
        startBackgroundJob(activity, new DeleteImageTask(ids, activity),
                new Handler(activity.getMainLooper()));
    }
    public static void deleteVideo(Activity activity, String[] ids) {
        startBackgroundJob(activity, new DeleteVideoTask(ids, activity),
                new Handler(activity.getMainLooper()));
    }

    static class BackgroundJob implements Runnable {
        final Dialog dialog;
        final Activity activity;
        private final Runnable runnable;
        private final Handler handler;
        /**
         * DismissDialogTask is created with this job and reads its package-visible dialog and
         * activity fields.
         */
        private final Runnable dismissTask = new DismissDialogTask(this);

        public BackgroundJob(Activity activity, Runnable runnable,
                             Dialog dialog, Handler handler) {
            this.dialog = dialog;
            this.runnable = runnable;
            this.handler = handler;
            this.activity = activity;
        }

        public void run() {
            MobileDispatcher.IxnodorThreadStart();
            // The finally block posts the dismissal and makes the end call even when the wrapped
            // task throws, so the loading dialog does not stay on screen.
            try {
                runnable.run();
            } finally {
                handler.post(dismissTask);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
            }
        }
    }
}
