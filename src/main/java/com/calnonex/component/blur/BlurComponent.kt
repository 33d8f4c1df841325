package com.calnonex.component.blur

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.core.render.StaticEditRenderer
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Blurs a layer's picture and composes it with the mask (its alpha). Bokeh keeps the subject the
 * mask covers sharp over the blurred picture; blur keeps the blurred picture where the mask is.
 * The action's intensity (0..1, default 1) sets the radius, up to 1/20 of the picture's longer side.
 */
class BlurComponent : StaticEditRenderer {

    override fun render(context: Context, cell: IAction, icon: Bitmap, mask: Bitmap, listener: (Bitmap) -> Unit) {
        // The callers pass the mask first and the picture second.
        val source = mask
        val radius = max(1, ((cell.intensity ?: 1f) * max(source.width, source.height) / 20f).roundToInt())
        val result = blur(source, radius)
        val canvas = Canvas(result)
        val dst = Rect(0, 0, result.width, result.height)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        if (cell.type == ActionType.BOKEH.type) {
            val subject = source.copy(Bitmap.Config.ARGB_8888, true)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            Canvas(subject).drawBitmap(icon, Rect(0, 0, icon.width, icon.height), dst, paint)
            paint.xfermode = null
            canvas.drawBitmap(subject, 0f, 0f, paint)
            subject.recycle()
        } else {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            canvas.drawBitmap(icon, Rect(0, 0, icon.width, icon.height), dst, paint)
        }
        listener(result)
    }

    /**
     * Three box blur passes each way, close to a gaussian.
     */
    private fun blur(source: Bitmap, radius: Int): Bitmap {
        val w = source.width
        val h = source.height
        var pixels = IntArray(w * h)
        source.copy(Bitmap.Config.ARGB_8888, false).getPixels(pixels, 0, w, 0, 0, w, h)
        var temp = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, temp, w, h, radius, 1, w)
            boxBlur(temp, pixels, h, w, radius, w, 1)
        }
        val result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        result.setPixels(pixels, 0, w, 0, 0, w, h)
        return result
    }

    /**
     * Averages each line's channels over 2 * radius + 1 pixels, the edges repeated. step moves
     * along a line, lineStep from one line to the next.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, length: Int, lines: Int, radius: Int, step: Int, lineStep: Int) {
        val size = 2 * radius + 1
        val sums = IntArray(4)
        for (line in 0 until lines) {
            val base = line * lineStep
            sums.fill(0)
            for (i in -radius..radius) add(sums, src[base + i.coerceIn(0, length - 1) * step], 1)
            for (i in 0 until length) {
                dst[base + i * step] = ((sums[0] / size) shl 24) or ((sums[1] / size) shl 16) or
                        ((sums[2] / size) shl 8) or (sums[3] / size)
                add(sums, src[base + (i + radius + 1).coerceAtMost(length - 1) * step], 1)
                add(sums, src[base + (i - radius).coerceAtLeast(0) * step], -1)
            }
        }
    }

    private fun add(sums: IntArray, color: Int, sign: Int) {
        sums[0] += sign * (color ushr 24)
        sums[1] += sign * ((color shr 16) and 0xff)
        sums[2] += sign * ((color shr 8) and 0xff)
        sums[3] += sign * (color and 0xff)
    }
}
