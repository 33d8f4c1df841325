// Stand-in for com.hzy.lib7z.Z7Extractor, the outside native 7z library (served by no registry
// here); only extractFile, handing the extraction on to commons-compress SevenZFile.
package com.hzy.lib7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Extracts a 7z archive into a folder on the calling thread, reporting through an UnzipCallback.
 */
public class Z7Extractor {

    /**
     * Result and error code when the archive cannot be read or an entry cannot be written.
     */
    private static final int ERROR_EXTRACT = 1;

    private Z7Extractor() {
    }

    /**
     * Extracts every entry of filePath under outPath (created if missing), overwriting files.
     * Calls onStart, onGetFileNum with the entry count, onProgress per entry, then onSucceed and
     * returns 0; on any failure calls onError with ERROR_EXTRACT and returns it. callback may be
     * null.
     */
    public static int extractFile(String filePath, String outPath, UnzipCallback callback) {
        if (callback != null) {
            callback.onStart();
        }
        byte[] buffer = new byte[8192];
        try (SevenZFile sevenZFile = SevenZFile.builder().setFile(new File(filePath)).get()) {
            File dest = new File(outPath);
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot create folder " + outPath);
            }
            int count = 0;
            for (SevenZArchiveEntry ignored : sevenZFile.getEntries()) {
                count++;
            }
            if (callback != null) {
                callback.onGetFileNum(count);
            }
            SevenZArchiveEntry entry;
            while ((entry = sevenZFile.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (callback != null) {
                    callback.onProgress(entry.getName(), entry.getSize());
                }
                if (entry.isDirectory()) {
                    if (!out.isDirectory() && !out.mkdirs()) {
                        throw new IOException("cannot create folder " + out);
                    }
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out, false)) {
                    int n;
                    while ((n = sevenZFile.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onError(ERROR_EXTRACT, String.valueOf(e.getMessage()));
            }
            return ERROR_EXTRACT;
        }
        if (callback != null) {
            callback.onSucceed();
        }
        return 0;
    }
}
