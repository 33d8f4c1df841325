package com.cydelor.common.utils;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 7z解压工具 (commons-compress SevenZFile)
 */
public class SevenZUtils {

    public enum ZipType {
        SEVEN_Z("7z");

        private final String type;

        ZipType(String type) {
            this.type = type;
        }

        /**
         * The file extension without its dot, so fileName.endsWith(getType()) matches.
         */
        public String getType() {
            return type;
        }
    }

    private static final String TAG = "SevenZUtils";

    /**
     * Failed-entry count of the last extraction into each folder, keyed by its absolute path.
     */
    private static final Map<String, Integer> errorCounts = new ConcurrentHashMap<>();

    /**
     * Extracts the archive at path into destDir (created if missing) on the calling thread.
     * Entries whose path would leave destDir, and files that cannot be created, are skipped and
     * counted; the count is returned (0 when every entry was written) and kept for hasError. With
     * overwrite false an existing file of the same name is kept as it is and not counted.
     *
     * @throws IOException when the archive cannot be opened or read, or a write fails midway
     */
    public static int extract7z(String path, String destDir, boolean overwrite) throws IOException {
        String key = keyOf(destDir);
        // Marked as failed until the loop finishes, so an exception leaves hasError true.
        errorCounts.put(key, -1);
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("cannot create folder " + destDir);
        }
        String destPrefix = dest.getCanonicalPath() + File.separator;
        int failed = 0;
        byte[] buffer = new byte[8192];
        try (SevenZFile sevenZFile = SevenZFile.builder().setFile(new File(path)).get()) {
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(destPrefix)) {
                    LogUtil.error(TAG, "entry outside the folder, skipped: " + entry.getName());
                    failed++;
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        failed++;
                    }
                    continue;
                }
                if (!overwrite && out.exists()) {
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                OutputStream os;
                try {
                    os = new FileOutputStream(out, false);
                } catch (FileNotFoundException e) {
                    LogUtil.error(TAG, "cannot create file: " + out);
                    failed++;
                    continue;
                }
                try {
                    int n;
                    while ((n = sevenZFile.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    FileUtil.closeSilently(os);
                }
            }
        }
        errorCounts.put(key, failed);
        return failed;
    }

    /**
     * Extracts on a ThreadUtils pool thread, overwriting existing files, and returns at once. The
     * callback runs on the main thread: onSuccess when extract7z returned without failed entries,
     * otherwise onFailure.
     */
    public static void extract(String path, String destDir, FileUtil.ExtractCallback callback) {
        ThreadUtils.execute(new Extract7zTask(path, destDir, true, callback));
    }

    /**
     * True when the last extraction into destDir threw or skipped an entry; false when it wrote
     * every entry or none was made into destDir.
     */
    public static boolean hasError(String destDir) {
        Integer count = errorCounts.get(keyOf(destDir));
        return count != null && count != 0;
    }

    private static String keyOf(String destDir) {
        return new File(destDir).getAbsolutePath();
    }
}
