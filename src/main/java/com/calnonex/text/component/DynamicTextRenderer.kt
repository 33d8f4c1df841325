package com.calnonex.text.component

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.TextComponent
import com.calnonex.component.base.component.text.TextStateListener
import com.calnonex.component.base.media.FontManager

/**
 * Draws a text layer (DynamicTextConfig) as the template's text layout placed it.
 */
class DynamicTextRenderer(private val context: Context) : TextComponent {

    /**
     * A new config on every call, one per text layer.
     */
    override fun getDynamicTextConfig(): IDynamicTextConfig = DynamicTextConfig()

    /**
     * The text view's layer at curTime on a width x height bitmap, transparent outside its
     * start..start + duration (a duration of 0 shows it throughout).
     */
    override fun renderText(listener: TextStateListener, curTime: Long, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val config = (listener as DynamicTextView).config
        if (config.duration <= 0 || curTime in config.start until config.start + config.duration) {
            draw(config, Canvas(bitmap), width, height)
        }
        return bitmap
    }

    /**
     * Scales the config's view to width x height, places the text box by its matrix, scales and
     * turns it about its centre, then draws its outline (strokeColor) and the text.
     */
    fun draw(config: DynamicTextConfig, canvas: Canvas, width: Int, height: Int) {
        val density = Resources.getSystem().displayMetrics.density
        val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        paint.color = config.textColor?.let { Color.parseColor(it) } ?: config.color
        paint.typeface = config.fontPath?.let { Typeface.createFromFile(it) }
            ?: FontManager.loadTypeface(context, config.fontName)
        paint.letterSpacing = config.spacing
        // the size the template's text layout measured the box with
        val ratio = config.viewWidth * 1f / Resources.getSystem().displayMetrics.widthPixels - 0.05f
        paint.textSize = config.fontSize * density * (if (ratio <= 0f || config.viewWidth == 0) 1f else ratio)
        if (config.shadowColor != 0) paint.setShadowLayer(2 * density, density, density, config.shadowColor)
        val boxWidth = if (config.textWidth > 0) config.textWidth else paint.measureText(config.text).toInt() + 1
        val alignment = when (config.textAlignment) {
            "left" -> Layout.Alignment.ALIGN_NORMAL
            "right" -> Layout.Alignment.ALIGN_OPPOSITE
            else -> Layout.Alignment.ALIGN_CENTER
        }
        val layout = StaticLayout(config.text, paint, boxWidth, alignment, config.lineSpacing, 0f, false)

        canvas.save()
        if (config.viewWidth > 0 && config.viewHeight > 0) {
            canvas.scale(width * 1f / config.viewWidth, height * 1f / config.viewHeight)
        }
        config.matrix?.let { canvas.concat(Matrix().apply { setValues(it) }) }
        val cx = layout.width / 2f
        val cy = layout.height / 2f
        canvas.scale(config.scale, config.scale, cx, cy)
        canvas.rotate(config.rotation, cx, cy)
        if (config.strokeColor != 0) {
            val fill = paint.color
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2 * density
            paint.color = config.strokeColor
            layout.draw(canvas)
            paint.style = Paint.Style.FILL
            paint.color = fill
        }
        layout.draw(canvas)
        canvas.restore()
    }
}
