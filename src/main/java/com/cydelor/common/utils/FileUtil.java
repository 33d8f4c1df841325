package com.cydelor.common.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 解压结果回调. Extraction reports exactly one of the two, on the main thread.
     */
    public interface ExtractCallback {
        void onSuccess(String path);

        void onFailure(String path, String error);
    }

    /**
     * 进度回调: bytes done so far out of total.
     */
    public interface ProgressListener {
        void onProgress(String path, long current, long total);
    }

    /**
     * Copies everything left in input to output and returns the byte count. Neither stream is
     * closed.
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            total += n;
        }
        output.flush();
        return total;
    }

    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        return copy(input, output);
    }

    /**
     * Copies the file at src to dst, creating dst's parent folders and replacing any file there.
     */
    public static void copyFile(String src, String dst) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(src);
            output = new FileOutputStream(createFile(dst), false);
            copy(input, output);
        } finally {
            closeSilently(input);
            closeSilently(output);
        }
    }

    /**
     * Makes the parent folders and an empty file at path if none is there, and returns the File.
     * Creation failures are not thrown: opening the returned File then fails with
     * FileNotFoundException.
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                LogUtil.error("FileUtil", "create file fail: " + path + ", " + e);
            }
        }
        return file;
    }

    /**
     * Makes the folder and its parents if missing. True when the folder exists afterwards.
     */
    public static boolean prepareDir(String dir) {
        if (dir == null) {
            return false;
        }
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left at path; a
     * null or empty path gives false.
     */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return true;
        }
        deleteRecursively(file);
        return !file.exists();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    private static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        file.delete();
    }

    /**
     * True when a file or folder is at path; null or empty gives false.
     */
    public static boolean fileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    public static boolean exists(String path) {
        return fileExists(path);
    }

    /**
     * The last path segment of a path or url, without any "?query" or "#fragment", e.g.
     * "http://host/a/b.7z?x=1" gives "b.7z". Null gives "".
     */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String name = url;
        int cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        return name.substring(name.lastIndexOf('/') + 1);
    }

    /**
     * True for a path starting with "/"; null or empty gives false.
     */
    public static boolean isAbsolutePath(String path) {
        return path != null && path.startsWith("/");
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
