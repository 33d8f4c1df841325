package com.cydelor.storyart.music.local;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** The local audio list is read from MediaStore and keeps playable mp3 files of 10 s or more. */
@RunWith(RobolectricTestRunner.class)
public class AudioScannerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    public static Object[][] rows;

    /** MediaStore's audio table, as the device's media provider would answer. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private List<AudioInfo> result;

    @Test
    public void keepsPlayableMp3sOfTenSecondsOrMore() throws Exception {
        File song = tmp.newFile("song.mp3");
        Files.write(song.toPath(), new byte[1000]);
        File jingle = tmp.newFile("jingle.mp3");
        Files.write(jingle.toPath(), new byte[500]);
        rows = new Object[][]{
                {"song.mp3", song.getPath(), 1000L, 30_000L, "audio/mpeg", 1700000000L},
                {"jingle.mp3", jingle.getPath(), 500L, 5_000L, "audio/mpeg", 1700000001L},
                {"gone.mp3", tmp.getRoot() + "/gone.mp3", 800L, 40_000L, "audio/mpeg", 1700000002L},
                {"voice.ogg", song.getPath(), 1000L, 30_000L, "audio/ogg", 1700000003L},
        };
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        new AudioScanner(activity).scan(new AudioScanner.ScanListener() {
            @Override
            public void onScanProgress(float progress) {
            }

            @Override
            public void onScanResult(List<AudioInfo> audioList) {
                result = audioList;
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, result.size());
        assertEquals(song.getPath(), result.get(0).path);
        assertEquals(30_000L, result.get(0).duration);
    }
}
