/*
 * Reads and writes text and copies files; a path starting with "/" names a file on disk and any
 * other path names an asset. The open methods return a stream or null, and the read methods build
 * on them, each handling lines differently. readStream keeps a newline after every line,
 * readTextContent joins lines with nothing between them, and readAllText keeps the text exactly as
 * read. Also deletes and copies directory trees recursively and builds paths under the app's files
 * directory.
 */
package com.calnonex.component.base.media;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class FileUtil {

    /**
     * Creates the directory together with any missing parents, and leaves an existing directory as
     * is.
     */
    public static void ensureDir(String fileDir) {
        File dir = new File(fileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * A null context or path returns null, as does any IOException from opening the asset;
     * readStream closes the stream.
     */
    public static String readAssetText(Context context, String filepath) {
        if (context == null || filepath == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(filepath);
            return readStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String readTextFile(Context context, String filepath) {
        // A leading "/" selects the file system, and anything else is read as an asset.
        if (filepath.startsWith("/")) {
            return readTextContent(context, filepath);
        } else {
            return readAssetText(context, filepath);
        }
    }

    /**
     * 读取文本内容
     */
    public static String readTextContent(Context context, String absPath) {
        // Lines are concatenated without separators, so "a\nb" yields "ab", and the platform
        // default charset is used. A null stream or an IOException gives null, and both the stream
        // and the reader are closed in the finally block.
        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = openStream(context, absPath);
            if (is == null) {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            String temp = "";
            reader = new BufferedReader(new InputStreamReader(is));
            while ((temp = reader.readLine()) != null) {
                builder.append(temp);
            }
            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static InputStream openStream(Context context, String path) {
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        try {
            // Absolute paths that do not exist return null, and other paths open an asset. An
            // IOException is printed and logged, and the still-null stream is returned.
            if (path.startsWith("/")) {
                File file = new File(path);
                if (file.exists()) {
                    is = new FileInputStream(new File(path));
                } else {
                    return null;
                }
            } else {
                is = context.getAssets().open(path);
            }
        } catch (IOException e) {
            e.printStackTrace();
            com.cydelor.common.utils.LogUtils.logException("VibeFileUtil", e);
        }
        return is;
    }

    /**
     * Decodes with the platform default charset and returns null if no stream could be opened or
     * reading fails.
     */
    public static String readAllText(Context context, String absPathOrAsset, boolean isZip) {
        InputStream is = null;
        String text = null;
        try {
            is = openStreamBuffered(context, absPathOrAsset, isZip);
            if (is != null) {
                StringBuilder stringBuilder = new StringBuilder();
                Reader reader = new InputStreamReader(is);
                char[] buffer = new char[512];
                int bytesRead;
                // Only the count actually read is appended, since the last chunk may be shorter
                // than 512 chars; read returns -1 at the end, which stops the loop.
                while ((bytesRead = reader.read(buffer)) > 0) {
                    stringBuilder.append(buffer, 0, bytesRead);
                }
                text = stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

    /**
     * Returns null for an empty path, a null context or a missing absolute file; the caller must
     * close the returned stream.
     */
    public static InputStream openStreamBuffered(Context context, String absPathOrAsset, boolean isZip) {
        if (TextUtils.isEmpty(absPathOrAsset)) {
            return null;
        }
        if (context == null) {
            return null;
        }
        InputStream inputStream = null;
        try {
            if (absPathOrAsset.startsWith("/")) {
                File file = new File(absPathOrAsset);
                if (file.exists()) {
                    inputStream = new FileInputStream(new File(absPathOrAsset));
                } else {
                    return null;
                }
            } else {
                AssetManager assetManager = context.getAssets();
                inputStream = assetManager.open(absPathOrAsset);
            }
            // With isZip set, the whole stream is copied into memory, and a ByteArrayInputStream
            // over those bytes is returned instead.
            if (isZip) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                com.cydelor.common.utils.FileUtil.copy(inputStream, byteArrayOutputStream);
                inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
                byteArrayOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }


    /**
     * 递归删除文件夹或文件
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // Null input is ignored.
        if (fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.exists() && !fileOrDirectory.isDirectory()) {
            fileOrDirectory.delete();
            File aliPayPath = fileOrDirectory.getParentFile();
            if (aliPayPath != null) {
                aliPayPath.delete();
            }
        }
        // listFiles returns null for a plain file or an unreadable path, so that entry is deleted
        // directly and the method returns.
        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            fileOrDirectory.delete();
            return;
        }
        // Children are deleted first because File.delete cannot remove a non-empty directory.
        for (File child : files) {
            deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }

    /**
     * Decodes as UTF-8 and appends "\n" after every line, so "a\nb" becomes "a\nb\n". A read error
     * keeps what was read so far, and the stream is closed before returning.
     */
    public static String readStream(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            reader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The name is appended directly after the index, so index 7 and name "a.png" give
     * <filesDir>/temp_7a.png.
     */
    public static String buildTempPath(Context context, String name, long templateIndex) {
        String templatePath = context.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "temp_" + templateIndex + name;
        return templatePath;
    }

    public static void copyAssets(Context context, String sourceFolder, String targetFolder) {
        try {
            String[] assets = context.getAssets().list(sourceFolder);
            // AssetManager.list returns an empty array for a file, so that case is copied as a
            // single asset in 1 KB blocks.
            if (assets.length <= 0) {
                File outFile = new File(targetFolder);
                try (InputStream in = context.getAssets().open(sourceFolder);
                     FileOutputStream out = new FileOutputStream(outFile)) {
                    byte[] data = new byte[1024];
                    int n;
                    while ((n = in.read(data)) != -1) {
                        out.write(data, 0, n);
                    }
                    out.flush();
                }
            } else {
                // For a folder, the target directory is created first and copyAssets then recurses
                // once per entry.
                File targetFile = new File(targetFolder);
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }
                for (String asset : assets) {
                    String nextasset = sourceFolder + File.separator + asset;
                    String nexttarget = targetFolder + File.separator + asset;
                    copyAssets(context, nextasset, nexttarget);
                    sourceFolder = nextasset.substring(0, nextasset.lastIndexOf(File.separator));
                    targetFolder = nexttarget.substring(0, nexttarget.lastIndexOf(File.separator));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bytes of content in the platform default charset, replacing any existing
     * contents. Any exception is printed and the stream is closed.
     */
    public static void writeFile(String content, String file) {
        FileOutputStream fos = null;
        try {
            File rfile = new File(file);
            rfile.deleteOnExit();
            // createNewFile does nothing if the file exists, and FileOutputStream then truncates
            // it.
            rfile.createNewFile();
            fos = new FileOutputStream(rfile);
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void writeFileWithFlag(String content, String file, Boolean isDepress) {
        // isDepress must not be null, since it is unboxed here; false writes through writeFile.
        if (!isDepress) {
            writeFile(content, file);
            return;
        }
        FileOutputStream fos = null;
        try {
            File rfile = new File(file);
            rfile.deleteOnExit();
            rfile.createNewFile();
            fos = new FileOutputStream(rfile);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The content bytes pass through com.cydelor.common.utils.FileUtil.copy into a buffer,
            // and the buffer's bytes are written to the file.
            com.cydelor.common.utils.FileUtil.copy(new ByteArrayInputStream(content.getBytes()), byteArrayOutputStream);
            fos.write(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
