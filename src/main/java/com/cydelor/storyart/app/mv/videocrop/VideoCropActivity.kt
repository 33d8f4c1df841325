/*
 * Lets the user pick a time range and a crop rectangle of a video, then trims, shrinks and crops
 * it into a new file that is returned to the caller. onCreate reads the clip start, duration, area
 * and path from the intent, sizes the crop view to the rotation-corrected frame and links it with
 * the timeline view. Confirming stops playback and runs ClipVideoRunnable, which calls
 * compressAndCropVideo through the companion and posts a done or error runnable. On success
 * setResultAndFinish returns the start, both areas and the output path, using the incoming extra
 * keys plus one key for the thumbnail area.
 */
package com.cydelor.storyart.app.mv.videocrop

import android.content.Intent
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ThreadUtils
import com.cydelor.storyart.app.mv.showDiscardDialog
import com.cydelor.storyart.common.net.CommonUtils
import com.cydelor.storyart.common.net.VideoUtils
import com.cydelor.storyart.media.StoragePaths
import com.cydelor.storyart.media.VideoEditUtil
import music.video.slideshow.maker.R

/**
 * Crop video play size.
 */
class VideoCropActivity : FragmentActivity() {

    /**
     * Source path from the intent; if the extra is absent it stays null, and the non-null
     * assertion in ClipVideoRunnable then throws.
     */
    private var clipPath: String? = null
    /**
     * Looked up on each access instead of being cached, so it can only be read after
     * setContentView; the assertion throws if the view is missing.
     */
    internal val video: VideoCropLayout get() = findViewById<VideoCropLayout>(R.id.video)!!
    private val video_frame_line: VideoTimeLineLayout get() = findViewById<VideoTimeLineLayout>(R.id.video_frame_line)!!
    /**
     * Normalized full-frame rectangle (0..1 on both axes). It is the default starting crop area and the
     * value that the thumbnail area is compared against when deciding whether to crop.
     */
    private val fullClipArea = RectF(0f, 0f, 1f, 1f)
    /**
     * Assigned in onCreate and released in onDestroy; compressAndCropVideo reads its duration to
     * trim the source.
     */
    private lateinit var videoContainer: VideoContainer
    private var mvEntryInfo: String? = null
    /**
     * Clip length from the intent, or 0 if absent; it reaches compressAndCrop through toInt(),
     * which keeps only the low 32 bits.
     */
    private var clipDuration: Long = 0

    /**
     * Called from ClipDoneRunnable, which is already on the UI thread, so runOnUiThread runs the
     * finish at once, right after the result is set.
     */
    private fun setResultAndFinish(clipPath: String?) {
        val intent = Intent()
        intent.putExtra("key_clip_start", video.clipStart)
        intent.putExtra("key_clip_area", video.clipArea)
        intent.putExtra("key_thumbnail_clip_area", video.thumbnailClipArea)
        intent.putExtra("key_clip_path", clipPath)
        setResult(RESULT_OK, intent)
        run {
            runOnUiThread(FinishActivityRunnable(this))
        }
    }

    /**
     * Asks for confirmation only when the crop has changed; the discard callback closes with the
     * same exit animation.
     */
    override fun onBackPressed() {
        if (video.isCropChanged) {
            showDiscardDialog(this) {
                finish()
                overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
            }
        } else {
            super.onBackPressed()
            overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
        }
    }

    /**
     * Mirrors onBackPressed, but the no-change path calls finish directly instead of the default
     * back handling.
     */
    fun onCancleClick(view: View) {
        if (video.isCropChanged) {
            showDiscardDialog(this) {
                finish()
                overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
            }
        } else {
            finish()
            overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_crop)
        // Start and duration default to 0 when the extras are missing.
        val clipStart = intent.getLongExtra("key_clip_start", 0)
        clipDuration = intent.getLongExtra("key_clip_duration", 0)
        val clipArea = intent.getParcelableExtra<RectF>("key_clip_area")
        clipPath = intent.getStringExtra("key_clip_path")
        mvEntryInfo = intent.getStringExtra("key_mv_entry_info")

        videoContainer = VideoContainer(this, clipPath)
        val videoWidth = videoContainer.width
        val videoHeight = videoContainer.height
        LogUtil.d(TAG, "Video path=$clipPath, " +
                "duration=${videoContainer.duration}, rotation=${videoContainer.rotation}")
        var videoRealWidth = videoWidth
        var videoRealHeight = videoHeight
        // Swap width and height when the video is rotated by 90 or 270 degrees.
        if (videoContainer.rotation % 180 != 0) {
            // Example: a 1920x1080 stream with rotation 90 is shown as 1080x1920.
            videoRealWidth = videoHeight
            videoRealHeight = videoWidth
        }
        video.setVideoSize(videoRealWidth, videoRealHeight)
        video.setVideoSource(clipPath)
        video.setClipDuration(clipStart, clipDuration)
        // With no area in the intent, cropping starts from the full frame.
        video.clipArea = clipArea ?: fullClipArea
        // The crop view reports its status to the timeline, and the timeline sends play,
        // clip-change and frame events back to the crop view.
        video.setVideoStatusListener(video_frame_line)
        video_frame_line.playCallback = video
        video_frame_line.clipChangeListener = video
        video_frame_line.frameListener = video
        // Clip info is set only after both directions are wired, so the timeline's first events
        // reach the crop view.
        video_frame_line.setClipInfo(videoContainer, clipStart, clipDuration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the metadata source and the player, and drops the timeline's frames.
        videoContainer.release()
        video.release()
        video_frame_line.clearFrames()
    }

    override fun onPause() {
        super.onPause()
        video.pause()
    }

    override fun onResume() {
        super.onResume()
        video.resume()
    }

    fun onSureClick(view: View) {
        // Playback stops before the clip task reads the start and area from the crop view.
        video.stop()
        CommonUtils.showLoadingTask(this, ClipVideoRunnable(this), ThreadUtils.getMainHandler())
    }

    private fun compressAndCropVideo(path: String, clipStart: Long, duration: Int): String? {
        // Trims the chosen range from the source, given the source's full duration; an empty
        // result ends the whole chain with null.
        var path = VideoEditUtil.clipVideo(this, path, videoContainer.duration, clipStart, duration)
        if (TextUtils.isEmpty(path)) {
            return null
        }

        // Compress the video if it is larger than the size limit.
        val videoInfo = VideoUtils.getVideoInfo(this, path)
        val previousSize = VideoUtils.getDisplaySize(videoInfo)
        val compressSize = VideoUtils.getCompressedSize(previousSize)
        Log.d(TAG, "Compress video size done. previous=$previousSize, processed=$compressSize")
        // Example: if getCompressedSize mapped 1280x720 to 640x360, the trimmed file would be
        // re-encoded at 640x360 into a new path; equal sizes skip this step.
        if (compressSize != previousSize) {
            val compressPath = StoragePaths.createCompressPath(this, compressSize)
            if(! VideoEditUtil.compressVideo(path, compressSize, videoInfo.fourth, compressPath)) {
                Log.e(TAG, "Compress failed!")
                return null
            }
            LogUtil.d(TAG, "jdoe::crop, compress out=${compressPath}")
            path = compressPath
        }

        // Crop the video to the thumbnail clip area when it is not the full frame.
        if (video.thumbnailClipArea != fullClipArea) {
            LogUtil.d(TAG, "jdoe::crop, thumbnail cip area=${'$'}${video.thumbnailClipArea}")
            // The normalized area scales the compressed size, and the result is truncated; e.g.
            // 640x360 with a 0.5 by 1.0 area gives 320x360. When no compression ran, compressSize
            // equals previousSize.
            val cropSize = Point((compressSize.x * video.thumbnailClipArea.width()).toInt(),
                    (compressSize.y * video.thumbnailClipArea.height()).toInt())
            val cropPath = StoragePaths.createCompressPath(this, cropSize)
            if (!VideoEditUtil.cropVideo(path, cropSize, video.thumbnailClipArea, cropPath)) {
                Log.e(TAG, "Crop failed!")
                return null
            }
            LogUtil.d(TAG, "jdoe::crop, crop out=${cropPath}")
            path = cropPath
        }

        // Returns the file from whichever step ran last: trim, compression or crop.
        return path
    }

    /**
     * Static accessors that let the runnables in this package reach the activity's private fields
     * and methods.
     */
    companion object {
        private var TAG = VideoCropActivity::class.java.simpleName

        fun getTag(): String {
            return TAG
        }

        fun getClipDuration(activity: VideoCropActivity): Long {
            return activity.clipDuration
        }

        fun getClipPath(activity: VideoCropActivity): String? {
            return activity.clipPath
        }

        fun finishWithResult(activity: VideoCropActivity, clipPath: String) {
            activity.setResultAndFinish(clipPath)
        }

        fun compressAndCrop(activity: VideoCropActivity, path: String, clipStart: Long, duration: Int): String? {
            return activity.compressAndCropVideo(path, clipStart, duration)
        }
    }
}
