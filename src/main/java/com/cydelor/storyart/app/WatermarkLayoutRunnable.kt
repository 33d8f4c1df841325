/*
 * Places the preview watermark in the bottom-right corner, both as an overlay view and inside the
 * player. Sizes are ratios of the player width with a 0.03 inset. The drawable is decoded only to
 * read its aspect ratio and is recycled right after.
 */
package com.cydelor.storyart.app

import android.graphics.RectF
import android.view.View
import android.widget.RelativeLayout
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.common.utils.ThreadUtils
import com.cydelor.storyart.media.BitmapUtil
import music.video.slideshow.maker.R

internal class WatermarkLayoutRunnable(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        val watermarkWidthRatio = activity.resources.getDimension(R.dimen.dp_104) / activity.playerWidth
        val bitmap = BitmapUtil.decodeResource(activity.resources, R.drawable.watermark_preview)
        val watermarkRatio = bitmap.width.toFloat() / bitmap.height
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        // The height ratio scales the width ratio by videoRatio over the image aspect; for
        // example, a width ratio of 0.3, an image aspect of 3 and a videoRatio of 1 give 0.1.
        val suitWatermarkHeightRatio = activity.videoRatio / watermarkRatio * watermarkWidthRatio
        val offsetY = 0.03f / watermarkRatio
        val rectF = RectF(
            1.0f - watermarkWidthRatio - 0.03f,
            1.0f - offsetY - suitWatermarkHeightRatio,
            1.0f - 0.03f,
            1.0f - offsetY
        )

        val layoutParams =
            activity.binding.watermarkView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = (activity.playerWidth * watermarkWidthRatio).toInt()
        layoutParams.height = (layoutParams.width / watermarkRatio).toInt()
        // The right margin is half of the screen width left beside the player plus the 3% inset.
        layoutParams.rightMargin =
            ((ThreadUtils.getScreenWidth(activity) - activity.playerWidth) / 2 + activity.playerWidth * 0.03f).toInt()
        layoutParams.bottomMargin = (activity.playerOffsetX + activity.playerWidth * 0.03f).toInt()
        activity.binding.watermarkView.layoutParams = layoutParams

        activity.binding.watermarkView.visibility = View.VISIBLE
        activity.binding.watermarkCloseView.visibility = View.VISIBLE
        activity.playerRef!!.setWatermark(R.drawable.watermark_preview)
        activity.playerRef!!.setWatermarkRect(rectF)
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
