/*
 * Small file-system helpers for the media code: single-file delete, existence check, directory
 * creation, recursive delete and copy, and quiet closing of streams. It also holds the static
 * counters that NameFileFilter increments for each entry it checks. Most failures are swallowed:
 * delete results are ignored and copy errors are only printed.
 */
package com.cydelor.storyart.media;

import android.text.TextUtils;

import com.cydelor.common.utils.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Files and folders visited by NameFileFilter, counted up as it runs.
     */
    public static int fileCount;
    public static int dirCount;

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void createDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Deletes depth-first. For a plain file it also tries the parent directory, which File.delete
     * removes only once it is empty. listFiles then returns null for the deleted file, so the
     * method ends there.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.exists() && !file.isDirectory()) {
            file.delete();
            File parent = file.getParentFile();
            if (parent != null) {
                parent.delete();
            }
        }
        File[] listFiles = file.listFiles();
        if (listFiles == null) {
            file.delete();
            return;
        }
        for (File listFile : listFiles) {
            deleteRecursively(listFile);
        }
        file.delete();
    }

    /**
     * Mirrors src into dest. Parent directories are created only when a file is copied, so empty
     * source directories are not recreated. A file that fails is printed and skipped, and the
     * remaining files are still copied.
     */
    public static void copyRecursively(File src, File dest) {
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                copyRecursively(f, new File(dest, f.getName()));
            }
        } else {
            FileInputStream input = null;
            FileOutputStream output = null;
            try {
                dest.getParentFile().mkdirs();
                dest.createNewFile();
                input = new FileInputStream(src);
                output = new FileOutputStream(dest);
                FileUtil.copy(input, output);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(input, output);
            }
        }
    }

    public static void closeQuietly(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        // Each closeable is closed on its own, so an IOException from one does not stop the later
        // ones from closing.
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
