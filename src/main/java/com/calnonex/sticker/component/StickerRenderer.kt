package com.calnonex.sticker.component

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.calnonex.component.base.component.sticker.StickerComponent
import com.calnonex.component.base.component.sticker.StickerStateListener
import java.io.File

/**
 * Draws a sticker (StickerConfig) at a time: the frame showing then, placed by its matrix.
 */
class StickerRenderer : StickerComponent {

    /**
     * The sticker view's frame at startTime on a width x height bitmap, transparent outside its
     * start..start + duration.
     */
    override fun renderSticker(listener: StickerStateListener, startTime: Long, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val config = (listener as StickerView).config
        if (config.duration <= 0 || startTime in config.start until config.start + config.duration) {
            draw(config, startTime, Canvas(bitmap), width, height)
        }
        return bitmap
    }

    fun draw(config: StickerConfig, time: Long, canvas: Canvas, width: Int, height: Int) {
        val frame = frameAt(config, time)?.let { BitmapFactory.decodeFile(it.path) } ?: return
        canvas.save()
        if (config.viewWidth > 0 && config.viewHeight > 0) {
            canvas.scale(width * 1f / config.viewWidth, height * 1f / config.viewHeight)
        }
        config.matrix?.let { canvas.concat(Matrix().apply { setValues(it) }) }
        canvas.drawBitmap(frame, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        canvas.restore()
        frame.recycle()
    }

    /**
     * The file itself, or the folder's frame for the time since the start, looping.
     */
    private fun frameAt(config: StickerConfig, time: Long): File? {
        val file = File(config.path)
        if (!file.isDirectory) return file.takeIf { it.exists() }
        val frames = file.listFiles { f -> f.isFile }?.sortedBy { it.name }
        if (frames.isNullOrEmpty()) return null
        val index = ((time - config.start).coerceAtLeast(0) / config.frameDuration.coerceAtLeast(1)) % frames.size
        return frames[index.toInt()]
    }
}
