package com.melnetor.gallery.helper;

import android.content.Context;

import com.melnetor.gallery.task.DefaultAlbumLoader;

/**
 * The gallery's loading setup: which AlbumLoader fills the thumbnails.
 */
public class AlbumConfig {
    private final AlbumLoader albumLoader;

    private AlbumConfig(Builder builder) {
        albumLoader = builder.albumLoader;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public AlbumLoader getAlbumLoader() {
        return albumLoader;
    }

    public static class Builder {
        private AlbumLoader albumLoader = DefaultAlbumLoader.getInstance();

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
