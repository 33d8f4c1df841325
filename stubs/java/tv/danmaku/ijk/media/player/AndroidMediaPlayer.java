// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.AndroidMediaPlayer (no registry serves
// ijkplayer): the player on android.media.MediaPlayer, which is what the IjkMediaPlayer stand-in
// already hands its playing to.
package tv.danmaku.ijk.media.player;

public class AndroidMediaPlayer extends IjkMediaPlayer {
}
