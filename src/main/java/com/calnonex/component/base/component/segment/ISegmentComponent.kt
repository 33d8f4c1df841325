/*
 * Runs FaceSegmentEngine on a bitmap without UI and returns a masked copy plus the mask bitmap.
 * simpleSegmentWithoutUI builds a same-size bitmap filled with bgColor, gives it and the source to
 * the engine off the main thread, then uses it as an alpha mask over the source; implementers only
 * supply setSegmentConfig.
 */
package com.calnonex.component.base.component.segment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.cydelor.facesegment.FaceSegmentEngine
import com.calnonex.component.base.Component
import com.calnonex.component.base.media.CloudUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

interface ISegmentComponent : Component {

    fun simpleSegmentWithoutUI(
        context: Context,
        sourceBitmap: Bitmap,
        bgColor: Int,
        resultBlock: (oriBitmap: Bitmap?, maskBitmap: Bitmap?) -> Unit
    ) {
        val appContext = context.applicationContext
        val segmentEngine = FaceSegmentEngine(appContext)
        val bitmap = createColorBitmap(bgColor, sourceBitmap)
        // A recycled source yields no color bitmap; the block is still called, with (null, null).
        if (bitmap == null) {
            resultBlock.invoke(null, null)
            segmentEngine.a()
            return
        }
        // MainScope runs on the main dispatcher, so resultBlock is called on the main thread while
        // the engine and compositing run in async on Dispatchers.Default.
        MainScope().launch {
            // 后台线程执行抠图，并用遮罩合成结果图
            val job = async(Dispatchers.Default) {
                val supportCloud = CloudUtils.isCloudEnabled(appContext)
                segmentEngine.a(supportCloud)
                segmentEngine.a(arrayOf(sourceBitmap), arrayOf(bitmap))
                val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                val stickerBmp = Bitmap.createBitmap(sourceBitmap.width, sourceBitmap.height, Bitmap.Config.ARGB_8888)
                val stickerCanvas = Canvas(stickerBmp)
                stickerCanvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
                stickerCanvas.drawBitmap(sourceBitmap, 0f, 0f, paint)
                // DST_IN keeps the source pixels already drawn only where bitmap has alpha, scaled
                // by it: mask alpha 128 leaves about half opacity, alpha 0 leaves transparency.
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
                stickerCanvas.drawBitmap(bitmap, 0f, 0f, paint)
                stickerBmp
            }
            val stickerBmp = job.await()
            // The composite fills the oriBitmap slot and the color bitmap the maskBitmap slot; the
            // engine's a() runs only after the block returns.
            resultBlock.invoke(stickerBmp, bitmap)
            segmentEngine.a()
        }
    }

    fun setSegmentConfig(config: ISegmentConfig)

    /**
     * A 640x480 source gives a new 640x480 ARGB_8888 bitmap filled with cropColor.
     */
    private fun createColorBitmap(cropColor: Int, oldBitmap: Bitmap): Bitmap? {
        if (oldBitmap.isRecycled) {
            return null
        }
        val bitmap = Bitmap.createBitmap(oldBitmap.width, oldBitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        canvas.drawColor(cropColor)
        return bitmap
    }

}
