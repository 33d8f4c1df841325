/*
 * Shows the slideshow's photos as a horizontal strip above a play/pause icon, a seek bar and
 * elapsed/total time labels. setAdapterData has to run first: it builds the time segments in
 * TimeIndexFinder, fills the adapter, installs the seek listener and enables the view. Playback
 * reports progress as a 0–1 fraction through setProgress, and scrollToIndex maps elapsed time to a
 * photo index and centers that photo. Photo taps go to the PhotoClickListener, and play-icon taps
 * are dropped while tracking is true.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.LogUtil;
import com.calnonex.component.base.component.static_edit.MediaResource;

import java.util.HashMap;
import java.util.List;

import music.video.slideshow.maker.R;

public class MvEditorPhotosLayout extends FrameLayout {
  protected RecyclerView photoList;
  protected MvEditorPhotoItemAdapter photoAdapter;
  private MvEditorScrollHelper snapHelper;
  private SeekBar progressBar;
  private TextView durationView;
  TextView elapseView;
  protected int itemCount = 0;
  private ImageView playStatusView;
  private final TimeIndexFinder indexer = new TimeIndexFinder();
  /**
   * While true, taps on the play icon are ignored.
   */
  private boolean tracking = false;
  private int selectedIndex;
  /**
   * Decides whether a selected photo is highlighted, whether durations are shown, and whether the
   * strip snaps back at the end.
   */
  boolean interactive;
  /**
   * Total length in milliseconds, also shown formatted in the duration label.
   */
  long totalTime;
  private float progressValue;


  public MvEditorPhotosLayout(Context context) {
    this(context, null);
  }

  public MvEditorPhotosLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public MvEditorPhotosLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  /**
   * base init views and etc.
   */
  protected void initViews() {
    FrameLayout.inflate(getContext(), R.layout.mv_editor_photos_view, this);

    photoList = findViewById(R.id.select_photo_rv_list);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    photoList.setLayoutManager(linearLayoutManager);
    // Without an item animator, notifyItemChanged rebinds rows in place with no animation.
    photoList.setItemAnimator(null);

    snapHelper = new MvEditorScrollHelper();
    snapHelper.setRecyclerView(photoList);

    int offsetDistance = (int)getContext().getResources().getDimension(R.dimen.dp_12);
    // Adds a dp_12 inset through FirstItemOffsetDecoration.
    FirstItemOffsetDecoration decoration = new FirstItemOffsetDecoration(this, offsetDistance);
    photoList.addItemDecoration(decoration);

    playStatusView = findViewById(R.id.mv_play_status);
    elapseView = findViewById(R.id.mv_play_elapse);
    progressBar = findViewById(R.id.mv_play_progress);
    durationView = findViewById(R.id.mv_total_duration);
    // The view stays disabled until setAdapterData supplies photos.
    setEnabled(false);

    photoAdapter = new MvEditorPhotoItemAdapter(getContext());
    // The adapter reports itemX as a float, and it is truncated to int for the listener.
    photoAdapter.setOnItemSelectListener((position, itemX, itemWidth) -> {
      if (photoClickListener != null) {
        photoClickListener.onPhotoClick(position, (int) itemX, itemWidth);
      }
    });

    photoList.setAdapter(photoAdapter);
  }

  public void setTracking(boolean tracking) {
    this.tracking = tracking;
  }

  public boolean isTracking() {
    return this.tracking;
  }

  public void setTotalTime(long total) {
    this.totalTime = total;
    this.durationView.setText(formatTime(total));
  }

  public int getSelectedIndex() {
    return this.selectedIndex;
  }

  public void updatePhotos(List<MediaResource> uris, HashMap<String, Bitmap> effect) {
    if (photoAdapter != null) {
      photoAdapter.updateItems(uris, effect);
    }
  }

  public void setAdapterData(List<MediaResource> uris, HashMap<String, Bitmap> effect, boolean interactive) {
    // A null or empty list is ignored and the earlier state is kept. Non-interactive mode passes
    // -1, so no photo is highlighted.
    if (uris == null || uris.isEmpty()) {
      return;
    }
    this.interactive = interactive;
    itemCount = uris.size();
    indexer.buildSegments(uris);
    photoAdapter.updateItems(uris, effect);
    photoAdapter.setSelectedPosition(this.interactive ? selectedIndex : -1);
    photoAdapter.setShowDuration(this.interactive);

    // The large maximum gives fine resolution: setProgress(0.25f) sets 25,000,000.
    progressBar.setMax(100000000);
    progressBar.setOnSeekBarChangeListener(new MvEditorSeekBarListener(this));
    setEnabled(true);
    ((View) progressBar.getParent()).setVisibility(VISIBLE);

  }

  public float getProgress() {
    return this.progressValue;
  }

  public void setProgress(float progress) {
    // In interactive mode, progress within 0.001 of the end scrolls the strip back to its start.
    if (this.interactive && Math.abs(1.0f - progress) < 0.001) {
      snapHelper.scrollToTop();
    }
    progressValue = progress;
    progressBar.setProgress((int) (progress * 100000000));
  }

  public void updatePlayIcon(boolean play) {
    Drawable icon = getResources().getDrawable(play ? R.drawable.mv_editor_ctrl_pause : R.drawable.mv_editor_ctrl_play);
    playStatusView.setImageDrawable(icon);
  }

  void scrollToIndex(int timeElapsed) {
    if (photoAdapter != null) {
      // TimeIndexFinder maps the elapsed time to the photo segment built in setAdapterData.
      int index = indexer.indexForTime(timeElapsed);
      switchSelectedIndex(index);
    }
  }

  public void resetAdapter() {
    photoAdapter.clearSelection();
  }

  public void releaseAdapter() {
    if (photoAdapter != null) {
      photoAdapter.onDestroy();
    }
  }

  /**
   * Returns early only when both the field and the adapter already hold the index. Both the old
   * and the new row are redrawn, and the list jumps without centering.
   */
  public void setSelectedIndex(int index) {
    int previous = selectedIndex;
    if (previous == index && photoAdapter.getSelectedPosition() == index) {
      return;
    }
    this.selectedIndex = index;
    photoAdapter.setSelectedPosition(index);
    if (previous >= 0) {
      photoAdapter.notifyItemChanged(previous);
    }
    photoAdapter.notifyItemChanged(index);
    photoList.scrollToPosition(photoAdapter.getSelectedPosition());
  }

  /**
   * Minutes are not capped at two digits: 125,000 ms gives "02:05", and 6,000,000 ms gives
   * "100:00".
   */
  static String formatTime(long ms) {
    String prefix = "";
    long second = ms / 1000;
    String minute = String.valueOf(second / 60);//minute
    String ss = String.valueOf(second % 60);//second
    return prefix + (minute.length() < 2 ? ("0" + minute) : minute) + ":" + (ss.length() < 2 ? ("0" + ss) : ss);
  }

  public void setOnProgressChangedListener(SeekBar.OnSeekBarChangeListener listener) {
    progressListener = listener;
  }

  public interface PhotoClickListener {
    void onPhotoClick(int index, int itemX, int itemWidth);
  }

  SeekBar.OnSeekBarChangeListener progressListener;
  private PhotoClickListener photoClickListener = null;

  public void setOnPhotoItemClickListener(PhotoClickListener listener) {
    photoClickListener = listener;
  }

  /**
   * Compares against the adapter's selection rather than the field, and centers the new photo
   * through the scroll helper.
   */
  private void switchSelectedIndex(int index) {
    LogUtil.log("MvEditorPhotosLayout", "mvdev_Seek:: switchSelectedIndex=" + index);
    int previous = photoAdapter.getSelectedPosition();
    if (previous != index) {
      photoAdapter.setSelectedPosition(index);
      this.selectedIndex = index;
      if (previous >= 0) {
        photoAdapter.notifyItemChanged(previous);
      }
      photoAdapter.notifyItemChanged(index);
      snapHelper.scrollToPositionCentered(photoAdapter.getSelectedPosition());
    }
  }

  public void setPlayIconClickListener(OnClickListener l) {
    // Taps are forwarded only when not tracking and a listener was given.
    playStatusView.setOnClickListener(v -> {
      if (!isTracking() && l != null) {
        l.onClick(v);
      }
    });
  }
}
