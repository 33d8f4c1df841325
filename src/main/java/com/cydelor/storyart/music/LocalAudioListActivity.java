/*
 * Shows local audio files so one can be picked. On create it builds the list and starts a
 * MediaStore scan, then receives progress and results through the ScanListener callbacks. The
 * first result fills the list at once. Later scans, started from the tip view, play a progress
 * animation (FoundAnimatorListener) and then a fade-out (FadeOutListener); both reach into the
 * package-visible fields progressView, scanningText, adapter, selectedAudio and scanInProgress.
 * Selecting a row plays it through the shared AudioPlayManager, whose playback follows this
 * activity's pause, resume and destroy. Tapping use returns the selected AudioInfo as a RESULT_OK
 * extra named "audioInfo".
 */
package com.cydelor.storyart.music;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.local.AudioListAdapter;
import com.cydelor.storyart.music.local.AudioPlayManager;
import com.cydelor.storyart.music.local.AudioScanner;
import com.cydelor.storyart.music.local.ProgressView;

import java.util.List;

public class LocalAudioListActivity extends AppCompatActivity implements AudioScanner.ScanListener, AudioListAdapter.AudioSelectListener {
    private AudioScanner scanner;
    private RecyclerView recyclerView;
    ProgressView progressView;
    TextView scanningText;
    AudioListAdapter adapter;
    /**
     * The row currently chosen and playing, or null. onUseClicked returns a result only when this
     * is non-null.
     */
    AudioInfo selectedAudio = null;

    /**
     * True until the first scan result arrives. While it is true, progress updates keep the label
     * and bar hidden, so the initial load shows no scanning UI.
     */
    private boolean firstLoad = true;
    /**
     * Set by the tip click handler and cleared at the end of each result path, so taps during a
     * running scan are ignored.
     */
    boolean scanInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_music_activity_local_audio_list);
        initViews();
        startScan();
    }

    private void initViews() {
        progressView = findViewById(R.id.pv_progress);
        scanningText = findViewById(R.id.tv_scanning);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new AudioListAdapter(this);
        recyclerView.setAdapter(adapter);

        adapter.setSelectListener(this);

        findViewById(R.id.tv_scan_tip).setOnClickListener(new ScanTipClickListener(this));
        findViewById(R.id.iv_back).setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Frees the shared player before the screen goes away, so its audio stops with the
        // activity.
        AudioPlayManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // pause records whether audio was playing, so onResume restarts only playback that this
        // pause interrupted.
        AudioPlayManager.getInstance().pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AudioPlayManager.getInstance().resume();
        super.onResume();
    }

    @Override
    public void onUseClicked() {
        if (selectedAudio != null) {
            Intent data = new Intent();
            // AudioInfo is Serializable, so it is stored as a serializable extra.
            data.putExtra("audioInfo", selectedAudio);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onAudioSelected(AudioInfo info, boolean selected) {
        // selected is false when the user taps the row that is already selected. Playback is then
        // released rather than paused.
        if (selected) {
            selectedAudio = info;
            AudioPlayManager.getInstance().play(this, info.path);
        } else {
            selectedAudio = null;
            AudioPlayManager.getInstance().release();
        }
    }

    /**
     * Reuses one AudioScanner across scans. Each call starts a new scan that reports back to this
     * activity.
     */
    final void startScan() {
        if (scanner == null) {
            scanner = new AudioScanner(this);
        }
        scanner.scan(this);
    }

    @Override
    public void onScanProgress(final float progress) {
        // Hides the tip while scanning. The first-load result path or FadeOutListener shows it
        // again.
        findViewById(R.id.tv_scan_tip).setVisibility(View.GONE);
        scanningText.setVisibility(firstLoad ? View.GONE : View.VISIBLE);
        progressView.setVisibility(firstLoad ? View.GONE : View.VISIBLE);
        // Clamps the bar to at least 0.1f so it is never drawn empty; for example, 0.03 is drawn
        // as 0.1.
        progressView.setProgress(Math.max(0.1f, progress));
        // Resets alpha to 1 because a previous fade-out may have left these views at alpha 0.
        progressView.setAlpha(1f);
        scanningText.setAlpha(1f);
        scanningText.setText(R.string.mv_str_scanning);
    }

    @Override
    public void onScanResult(final List<AudioInfo> audioList) {
        // A null list counts as zero entries. addSize is the change against what the adapter
        // shows; 8 found with 5 shown gives 3.
        int size = audioList == null ? 0 : audioList.size();
        int addSize = size - adapter.getItemCount();
        if (firstLoad) {
            firstLoad = false;
            findViewById(R.id.tv_none).setVisibility(size == 0 ? View.VISIBLE : View.GONE);
            adapter.setItems(audioList);
            findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
            scanInProgress = false;
        } else {
            // Math.max shows a negative change as 0 found, while FoundAnimatorListener still
            // receives the raw addSize.
            final String text = String.format(getResources().getString(R.string.mv_str_music_found), Math.max(0, addSize));
            ValueAnimator progressAnimator = ValueAnimator.ofFloat(0.1f, 1f).setDuration(2000);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new FoundAnimatorListener(this, text, size, addSize, audioList));

            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f).setDuration(1500);
            alphaAnimator.addUpdateListener(new FadeOutListener(this));

            AnimatorSet set = new AnimatorSet();
            // The 2000 ms fill runs first, then the 1500 ms fade. The list is swapped at the end
            // of the fill.
            set.playSequentially(progressAnimator, alphaAnimator);
            set.start();
        }

    }
}
