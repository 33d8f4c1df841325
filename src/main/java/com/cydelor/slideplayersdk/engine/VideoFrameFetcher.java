/*
 * Supplies video frames to the export loop by seeking a DecodeEngine to each requested time and
 * returning its current frame. The decoder is built by setVideoUri and rebuilt when the URI path
 * changes or when VideoFrameFetcherCallback sets needsRebuild after a decode error. The inherited
 * ready flag is passed to CodecManager when choosing a decoder; the error callback clears it, so
 * the rebuilt decoder is chosen with false.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.codec.FrameBuffer;

class VideoFrameFetcher extends ResourcePlayer {
    private float currentTime;
    private DecodeEngine decoder;
    private Uri videoUri;
    /**
     * Set by VideoFrameFetcherCallback; consumed by the next getFrameAt.
     */
    boolean needsRebuild;

    public VideoFrameFetcher(Context context, boolean autoFallback) {
        currentTime = 0f;
        videoUri = null;
        needsRebuild = false;

        this.context = context;
        this.ready = autoFallback;
    }

    private void createDecoder() {
        if (decoder == null) {
            // Does nothing while a decoder exists, so callers must null it first to get a new one.
            decoder = CodecManager.getInstance().selectDecodeEngine(context, ready, false, true);
            decoder.setSource(videoUri);
            decoder.setErrorListener(new VideoFrameFetcherCallback(this));
        }
    }

    @Override
    public void prepare() {
        if (decoder != null) {
            decoder.glInit();
        }
    }

    @Override
    public void start() {
        if (decoder != null) {
            decoder.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        // True only while the last requested time lies between 0 and the decoder's duration;
        // release sets it to -1.
        return (decoder != null) && (currentTime >= 0f)
                && (currentTime <= decoder.getDuration());
    }

    @Override
    public boolean isReady() {
        if ((decoder != null)) {
            // With a decoder, readiness is whatever usesCodec() reports; without one the
            // superclass decides.
            return decoder.usesCodec();
        }
        return super.isReady();
    }

    @Override
    public boolean isDestroyable() {
        return decoder != null;
    }

    @Override
    void reset() {
        if (decoder != null) {
            if (decoder.usesCodec() && DebugUtil.isDebug()) {
                decoder.onRelease();
            }
        }
    }

    @Override
    public void setLogLevel(int level) {
        if (decoder != null) {
            decoder.setLogLevel(level);
        }
    }

    @Override
    public void setPath(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.error("VideoFrameFetcherAuto", "load resource error. video res path is null!");
            return;
        }

        setVideoUri(Uri.parse(path));
    }

    public void setVideoUri(Uri videoUri) {
        if (videoUri == null) {
            LogUtil.error("VideoFrameFetcherAuto",
                    "load resource error. video res Uri is null!");
            return;
        }

        // Same path as the current URI with a live decoder is a no-op; only getPath() is compared,
        // so URIs differing in other parts count as equal.
        if ((this.videoUri != null)
                && TextUtils.equals(this.videoUri.getPath(), videoUri.getPath())
                && (decoder != null)) {
            return;
        }

        this.videoUri = videoUri;
        if (decoder != null) {
            // The old decoder is destroyed and dropped first, because createDecoder keeps any
            // existing one.
            decoder.destroy();
            decoder = null;
        }
        createDecoder();
    }

    @Override
    public FrameBuffer getFrameAt(float time) {
        // The requested time is stored first so isPlaying reflects it even when no decoder exists.
        currentTime = time;
        // Rebuild path: a fresh decoder is seeked while held, then resumed before the normal
        // decode below.
        if (needsRebuild) {
            needsRebuild = false;
            decoder.stop();
            decoder.destroy();
            decoder = null;
            createDecoder();

            //hold seek
            decoder.holdSeek(true);
            decoder.seekTo(time);
            //恢复状态
            decoder.holdSeek(false);
            decoder.resume();
        }

        // Without a decoder null is returned, and the export loop skips that layer.
        if (decoder != null) {
            decoder.seekTo(time);
            return decoder.getCurrentFrame();
        }
        return null;
    }

    @Override
    public void release() {
        if (decoder != null) {
            decoder.destroy();
            decoder = null;
        }

        currentTime = -1f;
    }
}
