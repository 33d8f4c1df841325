/*
 * Static file helpers for this library. They build a timestamped temporary JPEG path, report free
 * space on the data partition, read a file or asset fully into an in-memory stream, and extract a
 * zip archive on a background thread. Both reading methods choose the source from the path: a
 * leading "/" or a null context means the filesystem, and anything else means the app's assets.
 * They return null instead of throwing. Extraction runs through ThreadUtils.execute and checks
 * each entry against the output directory with isInsideDir. It sends failure, progress and success
 * to callbacks posted through ThreadUtils.post.
 */
package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BZFileUtil {
    private final static String TAG = "BZFileUtil";

    /**
     * The name depends only on the current millisecond, so two calls within the same millisecond
     * return the same path.
     */
    public static String createTmpPicPath(Context context) {
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "temp_" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Free space is the number of available blocks times the block size, converted from bytes to
     * whole megabytes.
     */
    public static long getDataDirLeftSpace() {
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Integer division truncates: 262144 blocks of 4096 bytes is 1073741824 bytes, which gives
        // exactly 1024; one byte less would still give 1023.
        long availableSpare = (availableBlocks * blockSize) / 1024/1024;
        LogUtil.debug(TAG, "data dir left space = " + availableSpare + "MB");
        return availableSpare;
    }

    /**
     * With a null context, the two-argument overload always reads the path from the filesystem,
     * even when it has no leading "/".
     */
    public static InputStream openInputStream(String path) {
        return openInputStream(path, null);
    }

    /**
     * Comparing canonical paths resolves "..", "." and symlinks first, so with base /data/out the
     * entry "../x" resolves to /data/x and is rejected.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // Appending the separator stops a sibling such as /data/outside from passing as a child of
        // /data/out through a plain prefix match.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Reads the whole source into a byte array and returns a ByteArrayInputStream over it, so the
     * caller gets data with no open file or asset handle behind it. An empty path, a missing file
     * or any error thrown while reading all give null.
     */
    public static InputStream openInputStream(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        ByteArrayInputStream byteInput = null;
        try {
            // The test is ordered so that a null context always means the filesystem, which keeps
            // the assets branch from dereferencing null.
            if (path.startsWith("/") || context == null) {
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                is = new FileInputStream(file);
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                // Both branches copy the whole stream into byteOutput: paths containing "thumb"
                // use an inline 1 KB loop and all other paths use FileUtil.copyStream.
                if (path.contains("thumb")){
                    byte[] bytes = new byte[1024];
                    int n;
                    while ((n = is.read(bytes)) != -1) {
                        byteOutput.write(bytes, 0, n);
                    }
                }else {
                    FileUtil.copyStream(is, byteOutput);
                }
                // byteInput is assigned only after the copy completes, so an exception during
                // reading leaves it null and the method returns null.
                byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
                byteOutput.close();
            } else if (context != null) {
                is = context.getAssets().open(path);
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                if (path.contains("thumb")){
                    byte[] bytes = new byte[1024];
                    int n;
                    while ((n = is.read(bytes)) != -1) {
                        byteOutput.write(bytes, 0, n);
                    }
                }else {
                    FileUtil.copyStream(is, byteOutput);
                }
                byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
                byteOutput.close();
            }
        } catch (Throwable e) {
        } finally {
            // Closing the source here is safe because its bytes have already been copied into
            // memory.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing a ByteArrayInputStream has no effect, so the stream returned below can still
            // be read in full.
            if (byteInput != null) {
                try {
                    byteInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Any Throwable is swallowed above, so callers tell failure apart only by a null result.
        return byteInput;
    }

    /**
     * Behaves like openInputStream but always copies with the inline 1 KB loop, whatever the path
     * contains. It returns null on the same empty, missing and error cases.
     */
    public static InputStream openInputStreamWithOutEncrpt(String path, Context context) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        ByteArrayInputStream byteInput = null;
        try {
            if (path.startsWith("/") || context == null) {
                File file = new File(path);
                if (!file.exists()) {
                    return null;
                }
                is = new FileInputStream(file);
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int n;
                while ((n = is.read(bytes)) != -1) {
                    byteOutput.write(bytes, 0, n);
                }
                byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
                byteOutput.close();
            } else if (context != null) {
                is = context.getAssets().open(path);
                ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                int n;
                while ((n = is.read(bytes)) != -1) {
                    byteOutput.write(bytes, 0, n);
                }
                byteInput = new ByteArrayInputStream(byteOutput.toByteArray());
                byteOutput.close();
            }
        } catch (Throwable e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteInput != null) {
                try {
                    byteInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return byteInput;
    }


    /**
     * 解压文件
     *
     * @param zipFile 要解压的文件（绝对路径）
     */
    public static void unzipByAsyncTask(final String zipFile, final String outputDir) {
        // The short overloads pass null callbacks, so the caller gets no signal when extraction
        // finishes or fails.
        unzipByAsyncTask(zipFile, outputDir, null, null);
    }

    public static void unzipByAsyncTask(final String zipFile, final String outputDir,
                                        final FileUtil.ExtractCallback listener) {
        unzipByAsyncTask(zipFile, outputDir, listener, null);
    }

    public static void unzipByAsyncTask(final String zipFile, final String parent, final FileUtil.ExtractCallback listener,
                                        final FileUtil.ProgressListener progressListener) {
        // Entry paths are formed by plain string concatenation, so the directory must end with
        // "/". A null parent throws here on the caller's thread, before any work is scheduled.
        final String outputDir = parent.endsWith("/") ? parent : parent + "/";
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                try {
                    LogUtil.debug("FileUtils", "unzip : " + zipFile);
                    boolean fail = false;
                    long fileLength = 0;
                    long total = 0;

                    // fail records that this call created the output directory, so the
                    // file-not-found path can remove it again.
                    File outDir = new File(outputDir);
                    if (!outDir.isDirectory()) {
                        outDir.mkdirs();
                        fail = true;
                    }

                    // 读取文件大小，计算解压进度使用
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(new File(zipFile));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        if (listener != null) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    MobileDispatcher.IxnodorThreadStart();
                                    listener.onFailure(zipFile, "file not found");
                                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                                }
                            });
                        }
                        // The directory is deleted only if this call created it, so a directory
                        // that already existed is never removed.
                        if (fail) {
                            FileUtil.deleteFile(outDir.getPath());
                        }

                        return;
                    }

                    try {
                        // available() on a freshly opened FileInputStream gives the bytes left in
                        // the file, used as the progress denominator. If it throws, fileLength
                        // stays 0 and progress is not reported.
                        fileLength = fis.available();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    // 正式解压
                    ZipInputStream zis = new ZipInputStream(fis);
                    try {
                        ZipEntry entry = null;
                        while ((entry = zis.getNextEntry()) != null) {
                            // Entry names are relative paths inside the archive, appended to the
                            // normalized output directory.
                            String entryName = outputDir + entry.getName();
                            // Throwing an IOException reuses the catch below, so an entry that
                            // escapes outDir stops extraction and reports onFailure. Entries
                            // already written stay on disk.
                            if (!isInsideDir(outDir, new File(entryName))) {
                                throw new IOException("invalid zip entry: " + entry.getName());
                            }

                            if (entry.isDirectory()) {
                                File f = new File(entryName);
                                if (!f.isDirectory()) {
                                    f.mkdirs();
                                }
                            } else {
                                FileUtil.createFile(entryName);
                                // Passing false truncates any existing file of the same name, so
                                // re-extracting overwrites earlier output.
                                FileOutputStream fos = new FileOutputStream(entryName, false);
                                byte[] buffer = new byte[4096];
                                int count = 0;
                                // write current file
                                while ((count = zis.read(buffer)) != -1) {
                                    // total is not reset between entries, so progress counts bytes
                                    // across the whole archive rather than per file.
                                    total += count;
                                    // These copies are final because the anonymous Runnable posted
                                    // below can capture only effectively final locals.
                                    final long finalTotal = total;
                                    final long finalFileLength = fileLength;

                                    // One callback is posted for every read of up to 4096 bytes,
                                    // so a large archive posts many progress events.
                                    if (fileLength > 0 && progressListener != null) {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MobileDispatcher.IxnodorThreadStart();
                                                progressListener.onProgress(zipFile, finalTotal, finalFileLength);
                                                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                                            }
                                        });
                                    }

                                    fos.write(buffer, 0, count);
                                }

                                // close current entry
                                zis.closeEntry();
                                fos.close();
                            }
                        }
                    } catch (IOException e) {
                        // On any I/O error, including a rejected entry, the listener receives
                        // onFailure and the early return skips onSuccess.
                        e.printStackTrace();
                        if (listener != null) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    MobileDispatcher.IxnodorThreadStart();
                                    listener.onFailure(zipFile, " IO exception ");
                                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                                }
                            });
                        }
                        return;
                    } finally {
                        try {
                            // Closing the ZipInputStream also closes the FileInputStream it wraps,
                            // on both the success and failure paths.
                            zis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // onSuccess is reached only when every entry has been read without an
                    // IOException.
                    if (listener != null) {
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                MobileDispatcher.IxnodorThreadStart();
                                listener.onSuccess(zipFile);
                                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                            }
                        });
                    }
                } finally {
                    // This sits in the outer finally so that the matching end call runs on every
                    // exit from the worker, including the early returns.
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            }
        });
    }
}
