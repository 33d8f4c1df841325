package com.melnetor.gallery.task;

import android.content.Context;
import android.graphics.Bitmap;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.storyart.media.VideoFrameExtractor;

/**
 * Builds a video's thumbnail from its first frame; null when the frame can't be read.
 */
public class ThumbnailBuilder {
    public ThumbnailBuilder(Context context) {
    }

    public Bitmap getThumbnailForVideo(PhotoInfo info) {
        return VideoFrameExtractor.extractFrame(info.getPath(), 0);
    }
}
