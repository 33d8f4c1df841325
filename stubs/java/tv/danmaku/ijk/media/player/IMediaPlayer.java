// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IMediaPlayer (no registry serves ijkplayer):
// only the members this project calls. IjkMediaPlayer implements it over android.media.MediaPlayer.
package tv.danmaku.ijk.media.player;

import android.view.Surface;

import java.io.IOException;

public interface IMediaPlayer {
  int MEDIA_INFO_VIDEO_RENDERING_START = 3;
  int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

  void setDataSource(String path) throws IOException;

  String getDataSource();

  void prepareAsync() throws IllegalStateException;

  void start() throws IllegalStateException;

  void stop() throws IllegalStateException;

  void pause() throws IllegalStateException;

  void seekTo(long msec) throws IllegalStateException;

  boolean isPlaying();

  long getCurrentPosition();

  long getDuration();

  void release();

  void reset();

  void setVolume(float leftVolume, float rightVolume);

  void setLooping(boolean looping);

  void setSurface(Surface surface);

  void setOnPreparedListener(OnPreparedListener listener);

  void setOnCompletionListener(OnCompletionListener listener);

  void setOnSeekCompleteListener(OnSeekCompleteListener listener);

  void setOnErrorListener(OnErrorListener listener);

  void setOnInfoListener(OnInfoListener listener);

  interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
  }

  interface OnCompletionListener {
    void onCompletion(IMediaPlayer mp);
  }

  interface OnSeekCompleteListener {
    void onSeekComplete(IMediaPlayer mp);
  }

  interface OnErrorListener {
    boolean onError(IMediaPlayer mp, int what, int extra);
  }

  interface OnInfoListener {
    boolean onInfo(IMediaPlayer mp, int what, int extra);
  }
}
