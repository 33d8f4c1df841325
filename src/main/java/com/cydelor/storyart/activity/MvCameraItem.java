/*
 * Camera launch helpers for the gallery. launchCamera sends a capture intent under request code
 * 563, which GallerySingleActivity.onActivityResult handles, and the intent's EXTRA_OUTPUT carries
 * a file URI built from the target file.
 */
package com.cydelor.storyart.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.version2.AbstractTypeItem;

import java.io.File;

public class MvCameraItem extends AbstractTypeItem {
    public static void startCameraIntent(Activity activity, String action, File file, int requestCode) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("MvCameraItem", "ActivityNotFoundException :" + e);
        }
    }

    public static void launchCamera(Activity activity, String action, File file) {
        startCameraIntent(activity, action, file, 563);
    }

    @Override
    public int getViewType() {
        throw null;
    }

    private class CameraInfo extends PhotoInfo {
        @Override
        public int getType() {
            return getViewType();
        }

        @Override
        public int getSpanSize() {
            return 1;
        }
    }
}
