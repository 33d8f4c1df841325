package com.cydelor.bzmedia.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for the bzmedia code.
 */
public final class BZFileUtils {
    private BZFileUtils() {
    }

    /**
     * Writes the stream to targetPath, making its parent folders, and closes the stream. The file
     * is written under a temporary name and renamed when complete, so a failed copy leaves no
     * partial target.
     */
    public static void fileCopy(InputStream inputStream, String targetPath) throws IOException {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            inputStream.close();
            throw new IOException("can't create " + parent);
        }
        File temp = new File(targetPath + ".tmp");
        try (InputStream in = inputStream; OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            temp.delete();
            throw e;
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("can't rename " + temp + " to " + target);
        }
    }

    /** Deletes the file at path; true when it is gone. A null path counts as gone. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return true;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
