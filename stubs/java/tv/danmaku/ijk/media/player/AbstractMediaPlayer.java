// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.AbstractMediaPlayer (no registry serves
// ijkplayer): the common base of the players here, as the audio engine holds its player by it.
package tv.danmaku.ijk.media.player;

public abstract class AbstractMediaPlayer implements IMediaPlayer {
  public abstract void setAudioStreamType(int streamType);
}
