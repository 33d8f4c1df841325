/*
 * Copies streams and files to disk, extracts bundled assets recursively, and opens files or assets
 * as input streams with optional bit inversion. Writing goes through writeFile, which copies in 4
 * KB chunks and, once it has a file and a stream, closes both, so callers hand over the input
 * stream. copyAssets walks the asset tree with AssetManager.list, recursing into folders and
 * passing files to writeStreamIfMissing, which never overwrites. openInputStream treats a leading
 * slash as an absolute path and anything else as an asset name, and with xor reads the whole
 * source through xorCopyStream into memory.
 */
package com.cydelor.mvengine.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static final String separator = File.separator;

    /**
     * 写文件
     * @param srcPath
     * @param destPath
     */
    public static boolean copyFile(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }

        InputStream in;
        try {
            in = new FileInputStream(srcPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        // writeStream takes over the stream opened here and closes it when the copy ends.
        return writeStream(destPath, in);
    }

    /**
     * 写入文件
     * @param filePath
     * @param in
     */
    public static boolean writeStream(String filePath, InputStream in) {
        return writeFile(filePath, in, false);
    }

    /**
     * A null path becomes a null File, which the overload below rejects by returning false.
     */
    public static boolean writeFile(String filePath, InputStream in, boolean append) {
        File f = (filePath != null ? new File(filePath) : null);
        return writeFile(f, in, append);
    }

    /**
     * Overwrites the file unless append is true; returns false for a null file or stream and for
     * any exception while writing, which is only printed.
     */
    public static boolean writeFile(File file, InputStream in, boolean append) {
        if (file == null || in == null) {
            return false;
        }

        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(file, append);
            int len = 0;
            byte []buf = new byte[1024 * 4];
            while ((len = in.read(buf)) != -1) {
                fOut.write(buf, 0, len);
            }
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fOut);
            closeQuietly(in);
        }

        return true;
    }

    /**
     * 将Asset中的文件拷到指定目录
     * @param context
     * @param srcPath
     * @param destDir
     */
    public static void copyAssets(Context context, String srcPath, String destDir) {
        if (TextUtils.isEmpty(destDir)) {
            return;
        }

        // Trailing separators are trimmed so each join below adds exactly one; an empty or
        // single-separator srcPath stands for the asset root.
        if (destDir.endsWith(separator)) {
            destDir = destDir.substring(0, destDir.length() - 1);
        }

        if (TextUtils.isEmpty(srcPath) || srcPath.equals(separator)) {
            srcPath = "";
        } else if (srcPath.endsWith(separator)) {
            srcPath = srcPath.substring(0, srcPath.length() - 1);
        }

        AssetManager assetManager = context.getAssets();
        try {
            File destDirFile = new File(destDir);
            if (!destDirFile.exists()) {
                destDirFile.mkdirs();
            }
            // list returns the children of an asset folder and an empty array for a file, which is
            // how folders and files are told apart here and in the loop.
            String[] fileArr = assetManager.list(srcPath);
            if (fileArr.length > 0) {
                for (String tmp : fileArr) {
                    String asetNewPath = srcPath;
                    if (!TextUtils.isEmpty(asetNewPath)) {
                        asetNewPath += separator + tmp;
                    } else {
                        asetNewPath = tmp;
                    }

                    String[] tmpFileArr = assetManager.list(asetNewPath);
                    if (!TextUtils.isEmpty(asetNewPath) && tmpFileArr.length > 0) {
                        copyAssets(context, asetNewPath, destDir + separator + tmp);
                    } else {
                        InputStream inputStream = assetManager.open(asetNewPath);
                        writeStreamIfMissing(destDir + separator + tmp, inputStream);
                    }
                }
            } else {
                // srcPath named a single file, so it is copied into destDir under the part of its
                // name from the last separator on.
                InputStream inputStream = assetManager.open(srcPath);
                String fileName = srcPath;
                if (fileName.contains(separator)) {
                    int index = fileName.lastIndexOf(separator);
                    fileName = fileName.substring(index, fileName.length());
                }
                writeStreamIfMissing(destDir + separator + fileName, inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes ins to filePath only when nothing exists there yet. The buffer is sized from
     * ins.available(). Both streams are always closed, a partial file is removed on error, and
     * errors are printed rather than reported.
     */
    public static void writeStreamIfMissing(String filePath, InputStream ins) {
        File f = new File(filePath);

        // an existing file is never overwritten
        if (f.exists()) {
            closeQuietly(ins);
            return;
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(f);
            // available() may report 0 for some streams, hence the floor of 1 byte; the loop reads
            // until -1, so the buffer size only affects speed.
            byte[] buffer = new byte[Math.max(ins.available(), 1)];
            int len = -1;
            while ((len = ins.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            ins.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fileOutputStream);
            // The partial file is deleted after an IOException so a later call does not mistake it
            // for a finished copy and skip it.
            f.delete();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(ins);
        }
    }

    /**
     * Inverts every bit of each byte, the same as XOR with 0xFF, so 0x0F becomes 0xF0 and applying
     * it twice restores the data; neither stream is closed here.
     */
    public static void xorCopyStream(InputStream in, OutputStream out) throws IOException {
        int nSize = 1024;
        byte[] buffer = new byte[nSize];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            for (int i = 0; i < len; i++) {
                buffer[i] = (byte) (~buffer[i]);
            }
            out.write(buffer, 0, len);
        }
    }

    /**
     * 关闭资源io对象
     * @param closeable
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an empty name, a missing absolute file or any IOException, which is only
     * printed; the caller owns and must close the returned stream.
     */
    public static InputStream openInputStream(Context context, String fileName, boolean xor) {
        InputStream inputStream = null;
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        try {
            if (fileName.startsWith("/")) {
                File file = new File(fileName);
                if (!file.exists()) {
                    return null;
                }
                inputStream = new FileInputStream(fileName);
            } else {
                inputStream = context.getAssets().open(fileName);
            }

            // With xor the whole source is read into memory, so the heap cost equals the file
            // size.
            if (xor) {
                ByteArrayOutputStream baout = new ByteArrayOutputStream();
                FileUtils.xorCopyStream(inputStream, baout);
                closeQuietly(inputStream);
                // The source stream is closed and replaced by one over the inverted bytes; closing
                // the ByteArrayOutputStream has no effect on those bytes.
                inputStream = new ByteArrayInputStream(baout.toByteArray());
                baout.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(inputStream);
            inputStream = null;
        }

        return inputStream;
    }

}
