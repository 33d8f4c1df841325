package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mvengine.util.FileUtils;

import java.io.File;

/**
 * Paths of template resources: an absolute path stands as it is, any other names a file in the
 * app's assets, which is copied once into the cache so that native code can open it.
 */
public final class PathUtil {
    private PathUtil() {
    }

    public static String getAssetPath(Context context, String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("/")) {
            return path;
        }
        File copy = new File(context.getCacheDir(), "assets/" + path);
        FileUtils.copyAssets(context, path, copy.getParent());
        return copy.getAbsolutePath();
    }
}
