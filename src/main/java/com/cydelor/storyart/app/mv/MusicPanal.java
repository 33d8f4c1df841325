/*
 * Shows a horizontal list of background tracks for the editor, previews the picked track with an
 * IjkMediaPlayer, and lets the user confirm or discard the pick. selectMusic builds the list
 * (three fixed entries, then one per bundled track from resource arrays), matches the given path
 * and makes that item both selected and confirmed. The music button then reopens the list on the
 * confirmed track, row listeners change selectedMusic, and saveMusicSelection or discardSelection
 * closes the list. The panel and its MusicData are linked both ways through the binding, and
 * lifecycle callbacks pause, resume and release the shared player.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;
import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.MusicData;
import com.cydelor.storyart.app.databinding.MusicPanelBinding;
import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.music.view.MusicAdjustView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.video.slideshow.maker.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MusicPanal extends RelativeLayout implements LifecycleObserver {

  LinearLayout musicLayout;
  RecyclerView musicList;

  MusicAdapter musicAdapter = null;
  private List<MusicItem> musicItems = null;
  /**
   * The committed track, shown on the button and handed to MusicData; selectedMusic holds the
   * track being previewed until saveMusicSelection copies it here.
   */
  private MusicItem confirmedMusic;
  MusicItem selectedMusic;
  IjkMediaPlayer mediaPlayer;

  /**
   * Both holders are cached by updateSelectedPosition and are overwritten on every call.
   */
  private RecyclerView.ViewHolder lastHolder;
  private RecyclerView.ViewHolder firstHolder;

  private String defaultPath;
  private String defaultName;
  /**
   * Set by showMusicList and cleared at the end of hideMusicList; it does not depend on whether
   * the slide animation has finished.
   */
  boolean expanded = false;

  MusicPanelBinding binding;
  private Context context;
  private TextView musicNameTip;
  /**
   * Set by lockAudio and cleared when setAudioInfo loads a new clip; while it is set, onPauseMusic
   * leaves the list open.
   */
  private boolean audioLocked = false;
  ObjectAnimator showAnimator;
  ObjectAnimator hideAnimator;

  public MusicPanal(Context ctx) {
    this(ctx, null);
  }

  public MusicPanal(Context ctx, AttributeSet attrs) {
    super(ctx, attrs);
    context = ctx;
    // Attaches the inflated layout to this view, and setMusicPanel lets the layout's bindings call
    // back into the panel.
    binding = DataBindingUtil.inflate(LayoutInflater.from(ctx), R.layout.layout_music_panel, this, true);
    binding.setMusicPanel(this);
  }

  /**
   * Acts only when ClickUtil allows the click and MusicData reports music as enabled. When a track
   * was confirmed it is replayed and highlighted; otherwise the DEFAULT row is highlighted and
   * nothing plays.
   */
  public void onMusicButtonClick() {
    if (ClickUtil.isClickable() && (binding.getMusic() != null)) {
      if (binding.getMusic().getMusicEnabled().getValue()) {
        EventReporter.logEvent(context.getApplicationContext(), "mvEdit_music_click");
        int position = MusicItem.DEFAULT.mPosition;
        if (confirmedMusic != null) {
          selectedMusic = confirmedMusic;
          String effectPath = confirmedMusic.mMusicPath;
          position = confirmedMusic.mPosition;
          playMusicPath(effectPath);
        }
        highlightItem(position);
        showMusicList();
      }
    }
  }

  /**
   * Marks the row in the adapter and scrolls to it; each step is skipped while its view is still
   * null.
   */
  private void highlightItem(final int position) {
    if (musicAdapter != null) {
      musicAdapter.setSelectedPosition(position);
    }
    if (musicList != null) {
      musicList.smoothScrollToPosition(position);
    }
  }

  private void pauseMediaPlayer() {
    if (null != mediaPlayer && mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  public MusicItem getConfirmedMusic() {
    return confirmedMusic;
  }

  public void lockAudio() {
    audioLocked = true;
    if (binding.getMusic() != null) {
      binding.getMusic().onLockAudio();
    }
  }

  public boolean isListVisible() {
    return musicLayout != null && musicLayout.getVisibility() == VISIBLE;
  }

  public boolean isExpanded() {
    return expanded;
  }

  /**
   * Returns whether the call closed the list, so a caller can tell that the event was consumed.
   */
  public boolean hideIfShowing() {
    if (isListVisible()) {
      hideMusicList();
      return true;
    }
    return false;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Children are looked up only after inflation, once the data-bound layout has added them.
    initViews();
  }

  private void initViews() {
    initMusicList();
    initAdjustView();
  }

  private MusicAdjustView adjustView;
  /**
   * Clip length in milliseconds (15 s); setAudioInfo passes it to the adjust view in seconds, so
   * the view gets 15.
   */
  private long clipDuration = 15 * 1000;

  private void initAdjustView() {
    adjustView = findViewById(R.id.view_music_adjust);
    adjustView.setOnClickListener(new MusicPanelClickListener(this));
    adjustView.setOnMusicAdjustListener(new MusicAdjustListener(this));
  }

  private void initMusicList() {
    this.musicNameTip = this.findViewById(R.id.music_name_tip);
    this.musicNameTip.setSelected(true);
    this.musicLayout = this.findViewById(R.id.ll_music_layout);

    this.findViewById(R.id.rl_music_top_layout).
        setOnTouchListener(new MusicPanelTouchListener(this));

    this.musicList = this.findViewById(R.id.rv_music_list);
    final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
    this.musicList.setLayoutManager(mLayoutManager);

    this.musicAdapter = new MusicAdapter(this.context.getApplicationContext(), true);
    // Stable ids, together with change animations turned off on the next line, let a selection
    // change rebind a row without a cross-fade.
    this.musicAdapter.setHasStableIds(true);
    ((SimpleItemAnimator) this.musicList.getItemAnimator()).setSupportsChangeAnimations(false);
    this.musicList.setAdapter(this.musicAdapter);
    musicAdapter.setListener(new MusicItemSelectListener(this));
  }

  /**
   * The show runnable is posted only when the list is hidden and no show animation is running, so
   * repeated clicks don't stack animations.
   */
  private void showMusicList() {
    this.expanded = true;
    if (binding.getMusic() != null) {
      //change the music icon status
      binding.getMusic().musicIconState.set(true);
    }

    if (!isListVisible()) {
      if (this.showAnimator == null || !this.showAnimator.isRunning()) {
        this.musicLayout.post(new MusicPanelShowRunnable(this));
      }
    }
  }

  /**
   * The preview is paused and the adapter selection cleared even when the list is already hidden;
   * the slide-out is posted only if it is visible.
   */
  private void hideMusicList() {
    if (binding.getMusic() != null) {
      binding.getMusic().musicIconState.set(false);
    }
    pauseMediaPlayer();
    if (this.musicAdapter != null) {
      musicAdapter.resetSelection();
    }
    if (isListVisible()) {
      if (this.hideAnimator == null || !this.hideAnimator.isRunning()) {
        this.musicLayout.post(new SlideOutRunnable(this));
      }
    }
    this.expanded = false;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResumeMusic() {
    if (!isListVisible()) {
      return;
    }
    if (null != mediaPlayer) {
      mediaPlayer.seekTo(0);
      mediaPlayer.start();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPauseMusic() {
    if (isListVisible() && !audioLocked) {
      if (adjustView != null && adjustView.getVisibility() == View.VISIBLE) {
        adjustView.cancelEdit();
        playPreview(confirmedMusic.mMusicPath, false);
      }
      hideMusicList();
    }

    pauseMediaPlayer();
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void releaseMusic() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * Returns the item loadMusicList confirmed, which is the matched track, a new local item, the
   * earlier selection or DEFAULT.
   */
  public MusicItem selectMusic(String musicPath) {
    loadMusicList(musicPath);
    refreshMusicView();
    return confirmedMusic;
  }

  private void refreshMusicView() {
    if (confirmedMusic != null) {
      binding.prevButton.setVisibility(View.VISIBLE);
      if (musicNameTip != null) {
        musicNameTip.setVisibility(View.VISIBLE);
        musicNameTip.setText(confirmedMusic.mMusicName);
      }
      // Position 1 uses a bundled drawable; every other item loads its thumbnail from the asset
      // folder.
      if (confirmedMusic.mPosition == 1) {
        Glide.with(this.context.getApplicationContext()).load(R.drawable.music_local_press).into(binding.prevButton);
      } else {
        Glide.with(this.context.getApplicationContext()).load("file:///android_asset/" + confirmedMusic.mMusicIcon).into(binding.prevButton);
      }
      if (binding.getMusic() != null)
        binding.getMusic().updateMusic(confirmedMusic);
    }
  }

  public void setMusic(String defaultPath, String defaultName) {
    this.defaultPath = defaultPath;
    this.defaultName = defaultName;
  }

  /**
   * Rebuilds the whole list on each call. Fixed entries match when their path contains musicPath;
   * bundled entries must match exactly, and the first match wins. With a null musicPath no match
   * is made, so an earlier selectedMusic is kept, or DEFAULT is used when there is none.
   */
  private void loadMusicList(String musicPath) {
    musicItems = new ArrayList<MusicItem>();
    musicItems.add(MusicItem.NONE);
    musicItems.add(MusicItem.LOCAL);
    musicItems.add(MusicItem.DEFAULT);

    String[] musics = this.getResources().getStringArray(R.array.music_list);
    String[] names = this.getResources().getStringArray(R.array.music_name_list);
    boolean foundPlaying = false;
    for (int i = 0; i < musicItems.size(); i++) {
      MusicItem item = musicItems.get(i);
      if (!foundPlaying) {
        if (musicPath != null && item.mMusicPath.contains(musicPath)) {
          this.selectedMusic = item;
          foundPlaying = true;
        }
      }
    }

    if (musics != null && musics.length > 0) {
      MusicItem item;
      for (int i = 0; i < musics.length; i++) {
        item = new MusicItem();
        // A bundled track named by entry "abc" gets icon "music/abc/thumbNew.png" and path
        // "music/abc/music.m4a".
        item.mMusicIcon = "music/" + musics[i] + "/thumbNew.png";
        // music_name_list is read by the same index, so it needs at least as many entries as
        // music_list.
        item.mMusicName = names[i];
        item.mMusicPath = "music/" + musics[i] + "/music.m4a";
        // The position is the list size before the add, so after the three fixed entries the first
        // bundled track gets 3.
        item.mPosition = musicItems.size();
        musicItems.add(item);
        if (!foundPlaying) {
          if (musicPath != null && musicPath.equals(item.mMusicPath)) {
            this.selectedMusic = item;
            foundPlaying = true;
          }
        }
      }
      // The adapter receives items only when the bundled array is non-empty.
      musicAdapter.addItems(musicItems);
    }

    // An unmatched path becomes a local item named by its last path segment, for example
    // "/sdcard/x/song.mp3" gives "song.mp3".
    if (!foundPlaying && musicPath != null) {
      this.selectedMusic = new MusicItem();
      this.selectedMusic.mMusicIcon = "music/mLocal/select.png";
      this.selectedMusic.mMusicName = musicPath.substring(musicPath.lastIndexOf(File.separator) + 1);
      this.selectedMusic.mMusicPath = musicPath;
      this.selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
    }

    if (selectedMusic == null) {
      selectedMusic = MusicItem.DEFAULT;
    }

    this.confirmedMusic = selectedMusic;
    this.refreshMusicView();
  }

  public void setAudioInfo(AudioInfo audioInfo) {
    // Starts the clip in background mode, clears the lock, then sets up the trim view. Durations
    // go in as whole seconds, so 183500 ms becomes 183.
    if (audioInfo != null && !TextUtils.isEmpty(audioInfo.path)) {
      playPreview(audioInfo.path, true);
      audioLocked = false;
      adjustView.setAudioInfo(audioInfo);
      adjustView.setDuration((int)(audioInfo.duration / 1000));
      adjustView.resetPosition();
      adjustView.showView();
      adjustView.setClipDurationTime((int) (clipDuration / 1000));
      adjustView.updateMaxStopView();
      adjustView.togglePlayback();
    }
  }

  public void onActivityResult(int requestcode, int resultCode, Intent data) {
    // Handles only request code 561 with RESULT_OK and reads the clip from the "audioInfo" extra.
    if (resultCode == Activity.RESULT_OK && requestcode == 561) {
      AudioInfo info = (AudioInfo) data.getSerializableExtra("audioInfo");
      setAudioInfo(info);
    }
  }

  public int getFirstVisibleItemPosition() {
    RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
    return (layoutManager instanceof LinearLayoutManager) ? ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition() : 0;
  }

  public int getLastVisibleItemPosition() {
    RecyclerView.LayoutManager layoutManager = musicList.getLayoutManager();
    return  (layoutManager instanceof LinearLayoutManager) ? ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() : 0;
  }

  private Runnable scrollTask;

  /**
   * A positive diff scrolls forward; fromBack false negates it. The scroll runs 50 ms later
   * through MusicScrollRunnable.
   */
  public void smoothScrollBy(boolean fromBack, int diff) {
    diff = fromBack ? diff : -diff;
    scrollTask = new MusicScrollRunnable(this, diff);
    musicList.postDelayed(scrollTask, 50);
  }

  // Scrolls the list so that the item at the given position is not cut off at either edge.
  void updateSelectedPosition(int position) {
    if (musicList == null) {
      return;
    }
    try {
      // dp_85 serves as the nominal row width for all edge checks below.
      int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_85);
      int itemCount = musicAdapter.getItemCount();
      int firstVisible = getFirstVisibleItemPosition();
      int lastVisible = getLastVisibleItemPosition();
      lastHolder = musicList.findViewHolderForAdapterPosition(lastVisible);
      firstHolder = musicList.findViewHolderForAdapterPosition(firstVisible);
      if (lastHolder == null || firstHolder == null) {
        lastHolder = musicList.findViewHolderForAdapterPosition(lastVisible);
      }
      firstHolder = musicList.findViewHolderForAdapterPosition(firstVisible);
      if (lastHolder != null && firstHolder != null) {
        View firstView = firstHolder.itemView;
        int firstLeft = firstView.getLeft();
        int firstRight = firstView.getRight();
        int lastLeft = lastHolder.itemView.getLeft();
        // The free width to the right of the last visible row: display width minus that row's left
        // edge.
        int rightSpace = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() - lastLeft;
        if (firstVisible >= 0) {
          // With an 85 px row width and a first row whose left is -20, the list scrolls back by 85
          // - (-20) = 105, leaving one row of room on the left.
          if (position == firstVisible) {
            smoothScrollBy(false, itemWidth - firstLeft);
          } else if (position - 1 == firstVisible && firstRight <= itemWidth) {
            smoothScrollBy(false, itemWidth - firstRight);
          }
        }
        if (lastVisible < itemCount) {
          // For the last visible row the list scrolls forward by two row widths minus rightSpace
          // minus dp_9.
          if (position == lastVisible) {
            smoothScrollBy(true, itemWidth - rightSpace + itemWidth
                - getResources().getDimensionPixelSize(R.dimen.dp_9));
          } else if (position + 1 == lastVisible && rightSpace <= itemWidth) {
            smoothScrollBy(true, itemWidth - rightSpace - getResources().getDimensionPixelSize(R.dimen.dp_9));
          }
        }
      } else {
        // When either row is not laid out, the plain scroll to the position is used, and the same
        // happens on any exception.
        musicList.smoothScrollToPosition(position);
      }
    } catch (Exception e) {
      e.printStackTrace();
      musicList.smoothScrollToPosition(position);
    }
  }

  public MusicItem getSelectedMusic() {
    return selectedMusic;
  }

  /**
   * "None" only mutes an existing player and keeps it. Any other path reuses the player through
   * stop and reset, or creates one. The path passes through AssetFileUtils.copyAssetIfAbsent
   * before use, preparation is asynchronous, and PlayerPreparedListener receives the background
   * flag. An IOException is logged and playback does not start.
   */
  public void playPreview(String path, boolean background) {
    try {
      if (!TextUtils.isEmpty(path)) {
        if ("None".equals(path)) {
          if (mediaPlayer != null) {
            mediaPlayer.setVolume(0.0f, 0.0f);
          }
          return;
        }
        if (mediaPlayer == null) {
          mediaPlayer = new IjkMediaPlayer();
        } else {
          if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
          }
          mediaPlayer.stop();
          mediaPlayer.reset();
        }
        mediaPlayer.setLooping(true);
        String finalPath = AssetFileUtils.copyAssetIfAbsent(this.context.getApplicationContext(), path, path);
        mediaPlayer.setDataSource(finalPath);
        mediaPlayer.setVolume(1.0f, 1.0f);
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this, background));
        mediaPlayer.prepareAsync();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  void setSelectedMusicName(MusicItem item) {
    if (musicNameTip != null) {
      musicNameTip.setText(item.mMusicName);
    }
  }

  void refreshMusicStartTime(int position) {
    highlightItem(position);
  }

  final void playMusicPath(String path) {
    playPreview(path, true);
  }

  /**
   * A null argument is ignored; otherwise the binding holds the MusicData and its musicPanel field
   * points back to this panel.
   */
  public void setMusicPanelListener(MusicData musicData) {
    if (musicData == null) {
      return;
    }
    this.binding.setMusic(musicData);
    musicData.musicPanel = this;
  }

  private void trackMusicItem(MusicItem item) {
    HashMap<String, String> param = new HashMap<>(1);
    String name = item.mMusicName;
    if (name == null || "".equals(name)) {
      name = "None";
    }
    param.put("music_item", name.replace(" ", "_"));
  }

  public void saveMusicSelection() {
    // When the old confirmed track sits at the LOCAL position and differs from the new pick, its
    // file is deleted because the pick replaces it.
    if (confirmedMusic.mPosition == MusicItem.LOCAL.mPosition) {
      if (!TextUtils.isEmpty(confirmedMusic.mMusicPath) && !TextUtils.isEmpty(selectedMusic.mMusicPath) && !confirmedMusic.mMusicPath.equals(selectedMusic.mMusicPath)) {
        FileUtil.deleteFile(confirmedMusic.mMusicPath);
      }
    }
    hideMusicList();
    // The commit happens after hideMusicList, which pauses the preview and clears the adapter
    // selection.
    confirmedMusic = selectedMusic;
    refreshMusicView();
    if (binding.getMusic() != null) {
      binding.getMusic().updateMusic(confirmedMusic);
    }

    EventReporter.logEventWithReason(context, "mvEdit_musicDialog_save",
        "mvEdit_musicDialog_save_value", confirmedMusic.mMusicName);
  }

  public void discardSelection() {
    // A local pick that differs from the confirmed track has its file deleted. confirmedMusic
    // stays unchanged, and the next button click restores the selection to it.
    if (selectedMusic.mPosition == MusicItem.LOCAL.mPosition) {
      if (!TextUtils.isEmpty(confirmedMusic.mMusicPath) && !TextUtils.isEmpty(selectedMusic.mMusicPath) && !confirmedMusic.mMusicPath.equals(selectedMusic.mMusicPath)) {
        FileUtil.deleteFile(selectedMusic.mMusicPath);
      }
    }
    hideMusicList();
  }
}
