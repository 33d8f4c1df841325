package com.cydelor.storyart.config.file;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads template config files and hands out paths for temporary files.
 */
public class ConfigFileReader {

    private static final AtomicInteger TEMP_COUNTER = new AtomicInteger();

    private ConfigFileReader() {
    }

    /**
     * A new path in the app's cache folder ending in suffix (e.g. ".aac"). Each call gives a name
     * not given before in this process; the file itself is not created.
     */
    public static String getTempFilePath(Context context, String suffix) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File tempDir = new File(dir, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        String name = "temp_" + System.currentTimeMillis() + "_" + TEMP_COUNTER.incrementAndGet()
                + (suffix == null ? "" : suffix);
        return new File(tempDir, name).getAbsolutePath();
    }

    /**
     * The whole file at path as UTF-8 text, or an empty string when it is missing or unreadable.
     */
    public static String readConfig(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
