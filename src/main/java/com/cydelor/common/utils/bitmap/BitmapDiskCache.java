/*
 * Writes bitmaps to files in a single directory, one file per URL, and keeps an access-ordered map
 * from URL to file path together with a running entry count and byte total. put compresses a
 * bitmap with the current format and quality and records it. It then evicts the least recently
 * used entries while the cache holds more than 64 entries or more bytes than the limit. The map is
 * synchronized and put holds its lock for the whole write, so concurrent puts run one at a time.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;

import com.cydelor.common.utils.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BitmapDiskCache {
    private static final FilenameFilter CACHE_FILTER = new CacheFileFilter();
    private final File dir;
    /**
     * The true access-order flag makes iteration start at the least recently used URL, which trim
     * removes first.
     */
    private final Map<String, String> entries;
    private final int maxEntries = 64;
    private long maxBytes = 5242880L;
    private int count = 0;
    private int totalBytes = 0;
    private CompressFormat format = CompressFormat.PNG;
    private int quality = 70;
    private final int bufferSize = 4096;

    private BitmapDiskCache(File directory, long size) {
        this.entries = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75F, true));
        this.dir = directory;
        this.maxBytes = size;
    }

    /**
     * mkdir creates only the last directory level. If the parent is missing or the directory is
     * not writable, null is returned.
     */
    public static BitmapDiskCache create(Context context, File dir, long size) {
        if (!dir.exists()) {
            dir.mkdir();
        }

        if (dir.isDirectory() && dir.canWrite()) {
            return new BitmapDiskCache(dir, size);
        }

        return null;
    }

    public void put(String url, Bitmap bmp) {
        synchronized (this.entries) {
            // A URL that is already present is not rewritten, and this lookup also marks it as
            // recently used.
            if (this.entries.get(url) == null) {
                String path = buildPath(this.dir, url);
                try {
                    if (this.writeBitmap(bmp, path)) {
                        this.addEntry(url, path);
                        this.trim();
                    } else {
                        // A failed or partial write leaves no file behind.
                        new File(path).delete();
                    }
                } catch (FileNotFoundException ex) {
                    LogUtil.debug("BitmapUtils", "FileNotFoundException:" + ex.getMessage());
                    new File(path).delete();
                } catch (IOException ex) {
                    LogUtil.debug("BitmapUtils", "IOException:" + ex.getMessage());
                    new File(path).delete();
                }
            }
        }
    }

    private void addEntry(String url, String path) {
        this.entries.put(url, path);
        this.count = this.entries.size();
        this.totalBytes += new File(path).length();
    }

    private void trim() {
        // At most four entries are evicted per put, so the totals can stay above the limits until
        // later puts.
        for (int i = 0; i < 4 && (this.count > this.maxEntries || this.totalBytes > this.maxBytes); ++i) {
            Map.Entry<String, String> eldest = this.entries.entrySet().iterator().next();
            File file = new File(eldest.getValue());
            // The size is read before the delete, since a deleted file reports a length of 0.
            long size = file.length();
            this.entries.remove(eldest.getKey());
            file.delete();
            this.count = this.entries.size();
            this.totalBytes = (int) (this.totalBytes - size);
        }
    }

    public static String buildPath(File dir, String s) {
        if (dir != null && s != null) {
            try {
                return dir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(s.replace("*", ""), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * This applies to later writes only; files already on disk keep their encoding.
     */
    public void setCompression(CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    private boolean writeBitmap(Bitmap data, String path) throws IOException, FileNotFoundException {
        BufferedOutputStream out = null;

        boolean result;
        try {
            out = new BufferedOutputStream(new FileOutputStream(path), this.bufferSize);
            result = data.compress(this.format, this.quality, out);
        } finally {
            if (out != null) {
                // close also flushes the buffered bytes to the file, and it runs even when
                // compress throws.
                out.close();
            }

        }

        return result;
    }
}
