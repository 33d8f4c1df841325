/*
 * Two static checks: whether a package is installed, through AppInfoUtils with any exception
 * reported as false, and whether write-external-storage permission is granted, asking the user for
 * it when it is not.
 */
package com.cydelor.storyart.media;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydelor.common.utils.AppInfoUtils;

public class PermissionUtils {
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            return AppInfoUtils.isPackageInstalled(context, packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean checkStoragePermission(Activity context) {
        // When the permission is missing, this starts an asynchronous request with request code 10
        // and returns false at once; the user's answer arrives later in the activity's
        // onRequestPermissionsResult, so callers must check again after a grant.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale result is not used; the permission is requested either way.
            ActivityCompat.shouldShowRequestPermissionRationale(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ActivityCompat.requestPermissions(context,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
            return false;
        }

        return true;

    }
}
