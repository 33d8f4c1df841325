package com.melnetor.gallery.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.io.File;
import java.security.MessageDigest;

public class AlbumUtil {
    public static void setSupportsChangeAnimations(RecyclerView recyclerView, boolean supports) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Only SimpleItemAnimator exposes this flag, so a null animator or any other animator is
        // left unchanged.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(supports);
        }
    }

    public static Uri buildFileUri(String path) {
        return Uri.parse(new File(path).toURI().toString());
    }

    /**
     * Album root path. The external storage directory when the SD Card is available. Context#getFilesDir() otherwise.
     * @return Album root path
     */
    public static File getAlbumRootPath(Context context) {
        return AlbumUtil.sdCardIsAvailable()
                ? Environment.getExternalStorageDirectory()
                : context.getFilesDir();
    }

    /**
     * Returns the MD5 hash of the given string
     * if an Exception occurs (e.g. java.security.NoSuchAlgorithmException) it returns Integer.toString(str.hashCode())
     * @param str The string to hash
     * @return the MD5 hash of the given string or str.hashCode().toString() if the MD5 algorithm is not available
     */
    public static String getMD5ForString(String str) {
        StringBuilder result = new StringBuilder();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on devices with another default.
            byte[] digest = md5.digest(str.getBytes());

            for (byte aDigest : digest) {
                // Java bytes are signed, so this maps them to 0..255. For example, byte -1 becomes
                // 255 and is written as "ff".
                int value = aDigest < 0 ? aDigest + 256 : aDigest;
                // This pads single-digit values so every byte gives exactly two hex characters.
                // For example, 10 becomes "0a", and a 16-byte digest becomes a 32-character
                // string.
                if (value < 16)
                    result.append("0");
                result.append(Integer.toHexString(value));
            }

            return result.toString();

        } catch (Exception e) {
            // The fallback is a signed decimal string, not 32 hex characters, so callers must not
            // assume a fixed length or format.
            return Integer.toString(str.hashCode());
        }
    }

    /**
     * Storage counts as available only when it is mounted and its root directory is writable.
     */
    public static boolean sdCardIsAvailable() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sd = Environment.getExternalStorageDirectory();
            return sd.canWrite();
        } else
            return false;
    }
}
