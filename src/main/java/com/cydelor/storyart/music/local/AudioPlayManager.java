/*
 * Wraps one MediaPlayer behind a singleton that all callers share. play sets the source and
 * prepares a fresh MediaPlayer, and onPrepared starts it. pause records whether audio was playing
 * so resume restarts only that playback, and release stops and frees the player. Local paths are
 * prepared synchronously, and URLs starting with "http" asynchronously.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayManager {
    private AudioPlayer player = new AudioPlayer();

    public static AudioPlayManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stops before releasing. stopPlayback swallows the IllegalStateException a player throws when
     * stop is not allowed in its current state.
     */
    public void release() {
        player.stop();
        player.release();
    }

    public void pause() {
        player.pauseAndRemember();
    }

    public void resume() {
        player.resumeIfWasPlaying();
    }

    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * creation thread-safe.
     */
    private static class SingletonHolder {
        private static final AudioPlayManager instance = new AudioPlayManager();
    }

    private AudioPlayManager() {
    }

    public void play(Context context, String url) {
        // Each call discards the previous MediaPlayer before creating a new one, so selecting
        // another row replaces the current track.
        player.setSource(context, url).prepare();
    }

    private static class AudioPlayer implements View.OnClickListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
        private MediaPlayer mediaPlayer;
        private String url;
        private Context context;
        private boolean isRemote;
        /**
         * Set only by pauseAndRemember, and it keeps its value until the next pause. After a
         * release, a resume calls startPlayback on a null player, which does nothing.
         */
        private boolean wasPlaying = false;

        AudioPlayer() {
        }

        private void pausePlayback() {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.pause();
            }
        }

        private void startPlayback() {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.start();
            }
        }

        /**
         * On success, clears both the player and the context. If an IllegalStateException is
         * thrown, the references are left as they were.
         */
        private void releasePlayer() {
            if (this.mediaPlayer != null) {
                try {
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                    this.mediaPlayer.release();
                    this.mediaPlayer = null;
                    this.context = null;
                } catch (IllegalStateException e) {
                }
            }
        }

        private void stopPlayback() {
            if (this.mediaPlayer != null) {
                try {
                    this.mediaPlayer.stop();
                } catch (IllegalStateException e) {
                }
            }
        }

        AudioPlayer setSource(Context context, String url) {
            this.context = context;
            this.url = url;
            // Any url starting with "http" counts as remote, so https is included.
            isRemote = this.url != null && this.url.startsWith("http");
            return this;
        }

        void pauseAndRemember() {
            wasPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
            pausePlayback();
        }

        void resumeIfWasPlaying() {
            if (wasPlaying) {
                startPlayback();
            }
        }

        void stop() {
            stopPlayback();
        }

        void prepare() {
            // Releasing first keeps at most one player held by this object at a time.
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Without a context the new player is never given a source, so nothing plays.
            if (context != null) {
                try {
                    mediaPlayer.setDataSource(context, Uri.parse(url));
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Remote sources are prepared asynchronously
                    if (isRemote) {
                        mediaPlayer.prepareAsync();
                    } else {
                        mediaPlayer.prepare();
                    }
                } catch (IOException e) {
                    // Only IOException is caught here. The player stays in place until the next
                    // prepare or release frees it.
                    Toast.makeText(context, "play error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {

        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (context != null) {
                Toast.makeText(context, "play error", Toast.LENGTH_SHORT).show();
            }
            // Returning false makes MediaPlayer also invoke onCompletion, which does nothing here.
            releasePlayer();
            return false;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts playback as soon as the source is ready.
            startPlayback();
        }

        void release() {
            releasePlayer();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        /**
         * Only reports the click to MobileDispatcher.monitorListener; it takes no playback action.
         */
        @Override
        public void onClick(View v) {
            List<Object> args = new ArrayList<>();
            args.add(v);
            MobileDispatcher.monitorListener(args, "com/cydelor/storyart/music/local/AudioPlayManager$MyAudioPlayer",
                    "onClick", "onClick(Landroid/view/View;)V");
        }
    }
}
