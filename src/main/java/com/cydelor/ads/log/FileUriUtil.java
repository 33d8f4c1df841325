/*
 * Builds a Uri for a file: on Android N and later through FileProvider with the authority package
 * name plus .provider, which must be declared in the manifest, and otherwise as a plain file Uri.
 */
package com.cydelor.ads.log;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileUriUtil {

    /**
     * 生成文件的Uri
     * @return file://path 或者 content://path
     */
    public static Uri getFileUri(Context mContext, File file) {
        Uri outputVideoUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputVideoUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
        } else {
            outputVideoUri = Uri.fromFile(file);
        }
        return outputVideoUri;
    }
}
