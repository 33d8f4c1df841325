/*
 * Abstract frame source that ExportManager configures with setPath, readies with prepare and then
 * reads by time with getFrameAt. The lifecycle hooks here are empty defaults, and the state
 * queries and frame access are left to subclasses.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;

import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.listener.ErrorCallback;

/**
 * Player for a single resource that serves decoded frames by time.
 */
public abstract class ResourcePlayer {
    protected Context context;
    protected ErrorCallback<ResourcePlayer> listener;
    /**
     * Reported by isReady; it starts false and only a subclass can change it.
     */
    protected boolean ready = false;

    public void setListener(ErrorCallback<ResourcePlayer> listener) {
        this.listener = listener;
    }

    public void prepare() {
    }

    public void start() {
    }

    public abstract void release();

    void reset() {
    }

    public abstract boolean isPlaying();

    public abstract boolean isDestroyable();

    public abstract void setLogLevel(int level);

    public abstract void setPath(String path);

    public abstract FrameBuffer getFrameAt(float ms);

    public boolean isReady() {
        return ready;
    }
}
