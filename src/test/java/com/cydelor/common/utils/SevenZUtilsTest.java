package com.cydelor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SevenZUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String success;
    private String failure;

    private final FileUtil.ExtractCallback callback = new FileUtil.ExtractCallback() {
        @Override
        public void onSuccess(String path) {
            success = path;
        }

        @Override
        public void onFailure(String path, String message) {
            failure = path + ": " + message;
        }
    };

    @Test
    public void extractsTheArchiveIntoTheFolder() throws Exception {
        File archive = tmp.newFile("template.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            File source = tmp.newFile("config.json");
            Files.write(source.toPath(), "{\"layers\":2}".getBytes(StandardCharsets.UTF_8));
            SevenZArchiveEntry entry = out.createArchiveEntry(source, "template/config.json");
            out.putArchiveEntry(entry);
            out.write(Files.readAllBytes(source.toPath()));
            out.closeArchiveEntry();
        }
        File dest = tmp.newFolder("out");

        SevenZUtils.extract(archive.getPath(), dest.getPath(), callback);
        awaitCallback();

        assertNull(failure);
        assertEquals("{\"layers\":2}", new String(Files.readAllBytes(
                new File(dest, "template/config.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(SevenZUtils.hasError(dest.getPath()));
    }

    @Test
    public void aDamagedArchiveReachesOnFailure() throws Exception {
        File archive = tmp.newFile("broken.7z");
        Files.write(archive.toPath(), "not an archive".getBytes(StandardCharsets.UTF_8));
        File dest = tmp.newFolder("out");

        SevenZUtils.extract(archive.getPath(), dest.getPath(), callback);
        awaitCallback();

        assertNull(success);
        assertTrue(failure, failure.startsWith(archive.getPath()));
        assertTrue(SevenZUtils.hasError(dest.getPath()));
    }

    private void awaitCallback() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (success == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
