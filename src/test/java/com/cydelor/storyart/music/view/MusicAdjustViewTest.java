package com.cydelor.storyart.music.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.R;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.local.AudioInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The editor's music trim: on OK the chosen window of the track is cut into a temporary file
 * through the native editor stand-in (stubs/native) and handed to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicAdjustViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MusicItem confirmed;

    @Test
    public void confirmCutsTheWindowOutOfTheTrack() throws IOException {
        // 20 s of silent MPEG-1 layer III frames: 128 kbit/s, 44.1 kHz, 417 bytes and 1152 samples each.
        File mp3 = new File(context.getFilesDir(), "track.mp3");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3))) {
            for (int frame = 0; frame < 766; frame++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64});
                out.write(new byte[413]);
            }
        }
        String path = confirm(mp3, 20, 15);
        assertNotNull(path);
        assertTrue(path.endsWith(".mp3"));
        long duration = MediaEditorUtils.getMediaDuration(path);
        assertTrue("trimmed duration " + duration, duration > 14500 && duration < 15500);
    }

    @Test
    public void aTrackOfAnotherCodecIsRefused() throws IOException {
        // 20 s of 8 kHz mono 16-bit PCM in a WAV file
        File wav = new File(context.getFilesDir(), "track.wav");
        int dataSize = 8000 * 2 * 20;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(wav))) {
            out.write("RIFF".getBytes());
            writeInt(out, 36 + dataSize, 4);
            out.write("WAVEfmt ".getBytes());
            writeInt(out, 16, 4);
            writeInt(out, 1, 2);
            writeInt(out, 1, 2);
            writeInt(out, 8000, 4);
            writeInt(out, 16000, 4);
            writeInt(out, 2, 2);
            writeInt(out, 16, 2);
            out.write("data".getBytes());
            writeInt(out, dataSize, 4);
            out.write(new byte[dataSize]);
        }
        assertNull(confirm(wav, 20, 15));
        assertEquals(context.getString(R.string.mv_str_music_incompatible), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWaveMovesWithEachDrag() {
        MusicAdjustView view = new MusicAdjustView(context);
        view.setDuration(20);
        view.setClipDurationTime(15);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 400);
        RecyclerView wave = view.findViewById(R.id.rv_wave);
        int left = wave.getLayoutManager().findViewByPosition(0).getLeft();
        wave.scrollBy(30, 0);
        assertEquals(left - 30, wave.getLayoutManager().findViewByPosition(0).getLeft());
    }

    private String confirm(File track, int totalSeconds, int clipSeconds) {
        MusicAdjustView view = new MusicAdjustView(context);
        AudioInfo info = new AudioInfo();
        info.name = track.getName();
        info.path = track.getAbsolutePath();
        view.setAudioInfo(info);
        view.setDuration(totalSeconds);
        view.setClipDurationTime(clipSeconds);
        view.setOnMusicAdjustListener(new MusicAdjustView.OnMusicAdjustListener() {
            @Override
            public void onConfirm(MusicItem musicItem) {
                confirmed = musicItem;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPlaybackStarted() {
            }

            @Override
            public void onPlaybackStopped() {
            }

            @Override
            public void onStopTimeChanged(int seconds) {
            }
        });
        confirmed = new MusicItem();
        view.findViewById(R.id.iv_ok).performClick();
        return confirmed == null ? null : confirmed.mMusicPath;
    }

    private static void writeInt(OutputStream out, int value, int bytes) throws IOException {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
