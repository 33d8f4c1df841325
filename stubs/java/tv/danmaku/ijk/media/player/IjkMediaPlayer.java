// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (no registry serves ijkplayer):
// the members this project calls, with the playing handed to android.media.MediaPlayer. The ffmpeg
// options are kept (getOption) but have no effect on android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer extends AbstractMediaPlayer {
  private static final String TAG = "IjkMediaPlayer";
  public static final int OPT_CATEGORY_FORMAT = 1;
  public static final int OPT_CATEGORY_CODEC = 2;
  public static final int OPT_CATEGORY_SWS = 3;
  public static final int OPT_CATEGORY_PLAYER = 4;

  private final MediaPlayer player = new MediaPlayer();
  private final Map<String, Object> options = new HashMap<>();
  private String dataSource;

  public IjkMediaPlayer() {
  }

  public void setOption(int category, String name, long value) {
    options.put(category + ":" + name, value);
  }

  public void setOption(int category, String name, String value) {
    options.put(category + ":" + name, value);
  }

  /** The value last set for this option, or null. */
  public Object getOption(int category, String name) {
    return options.get(category + ":" + name);
  }

  @Override
  public void setDataSource(String path) throws IOException {
    player.setDataSource(path);
    dataSource = path;
  }

  public void setDataSource(java.io.FileDescriptor fd) throws IOException {
    player.setDataSource(fd);
    dataSource = fd.toString();
  }

  public void setDataSource(android.content.Context context, android.net.Uri uri) throws IOException {
    player.setDataSource(context, uri);
    dataSource = uri.toString();
  }

  @Override
  public String getDataSource() {
    return dataSource;
  }

  @Override
  public void prepareAsync() throws IllegalStateException {
    player.prepareAsync();
  }

  @Override
  public void start() throws IllegalStateException {
    player.start();
  }

  /**
   * Like ijkplayer's stop, a stop in a state that can't be stopped (idle, error) does nothing.
   */
  @Override
  public void stop() throws IllegalStateException {
    try {
      player.stop();
    } catch (IllegalStateException e) {
      Log.w(TAG, "stop in a state that can't stop: " + e);
    }
  }

  @Override
  public void pause() throws IllegalStateException {
    player.pause();
  }

  @Override
  public void seekTo(long msec) throws IllegalStateException {
    player.seekTo((int) msec);
  }

  @Override
  public boolean isPlaying() {
    return player.isPlaying();
  }

  @Override
  public long getCurrentPosition() {
    return player.getCurrentPosition();
  }

  @Override
  public long getDuration() {
    return player.getDuration();
  }

  @Override
  public void release() {
    player.release();
  }

  @Override
  public void reset() {
    player.reset();
    dataSource = null;
  }

  public void setAudioStreamType(int streamType) {
    player.setAudioStreamType(streamType);
  }

  @Override
  public void setVolume(float leftVolume, float rightVolume) {
    player.setVolume(leftVolume, rightVolume);
  }

  @Override
  public void setLooping(boolean looping) {
    player.setLooping(looping);
  }

  @Override
  public void setSurface(Surface surface) {
    player.setSurface(surface);
  }

  @Override
  public void setOnPreparedListener(final OnPreparedListener listener) {
    player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
  }

  @Override
  public void setOnCompletionListener(final OnCompletionListener listener) {
    player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
  }

  @Override
  public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
    player.setOnSeekCompleteListener(
        listener == null ? null : mp -> listener.onSeekComplete(this));
  }

  @Override
  public void setOnErrorListener(final OnErrorListener listener) {
    player.setOnErrorListener(
        listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
  }

  @Override
  public void setOnInfoListener(final OnInfoListener listener) {
    player.setOnInfoListener(
        listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
  }
}
