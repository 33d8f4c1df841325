package com.cydelor.crypto;

import android.content.Context;

import com.cydelor.common.utils.FileUtil;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens files by name through a path pattern. A pattern holding "%s" has the name put in its
 * place, e.g. "model/%s.dat"; any other pattern is a folder the name is put in, e.g. "model" gives
 * "model/name". A resolved path starting with "/" is read from the file system, any other from the
 * app's assets.
 */
public class FileLoader {
    protected final Context mContext;
    protected final String mPattern;

    public FileLoader(Context context, String pattern) {
        mContext = context;
        mPattern = pattern;
    }

    /**
     * The path fileName resolves to; an empty or null pattern gives fileName itself.
     */
    public String getFilePath(String fileName) {
        if (mPattern == null || mPattern.isEmpty()) {
            return fileName;
        }
        if (mPattern.contains("%s")) {
            return mPattern.replace("%s", fileName);
        }
        return mPattern.endsWith("/") ? mPattern + fileName : mPattern + "/" + fileName;
    }

    /**
     * Opens the resolved path; null when it cannot be opened. The caller closes the stream.
     */
    public InputStream openFileInputStream(String fileName) {
        if (fileName == null) {
            return null;
        }
        String path = getFilePath(fileName);
        try {
            if (path.startsWith("/")) {
                return new FileInputStream(path);
            }
            if (mContext == null) {
                return null;
            }
            return mContext.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    protected static void closeSilently(Closeable closeable) {
        FileUtil.closeSilently(closeable);
    }
}
