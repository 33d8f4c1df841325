/*
 * Grabs a frame at the end of a video file, stepping back when nothing decodes there.
 */
package com.calnonex.component.base.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever

class VideoFrameExtractor {

    companion object {
        fun extractFrame(path: String): Bitmap? {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            try {
            mediaMetadataRetriever.setDataSource(path)
            // Duration is in milliseconds and throws if missing; getFrameAtTime takes
            // microseconds, hence times 1000.
            var duration =
                mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
            var bitmap = mediaMetadataRetriever.getFrameAtTime(
                duration * 1000,
                MediaMetadataRetriever.OPTION_CLOSEST
            )
            var count = 0
            // Up to 11 retries, each 100 ms earlier: a 5000 ms clip is tried at 4900 down to 3900
            // ms before null returns.
            while (bitmap == null && count <= 10) {
                duration -= 100
                bitmap = mediaMetadataRetriever.getFrameAtTime(
                    duration * 1000,
                    MediaMetadataRetriever.OPTION_CLOSEST
                )
                count++
            }
            return bitmap
            } finally {
                // Runs on every exit, including exceptions, which still reach the caller.
                mediaMetadataRetriever.release()
            }
        }

    }

}
