package com.calnonex.component.stroke

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.stroke.StrokeComponent
import com.google.gson.JsonParser
import java.io.File
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Draws an outline around the layer's subject: the pixels of its picture (p2, the masked picture)
 * that lie outside the subject's alpha and within the stroke width of it. The stroke resource is
 * a JSON file under the template root (outline/outline.json):
 * `{"stroke_type": 0, "stroke_width": 10, "stroke_res": "#FFFFFF"}` - type 0 paints the colour
 * stroke_res, type 1 tiles the picture stroke_res (beside the JSON) over the outline. A missing
 * field keeps the layer's own stroke setting (StaticElement strokeType, strokeWidth,
 * strokeResource); the width is in pixels of the picture.
 */
class StrokeRenderer : StrokeComponent {

    override fun applyStroke(staticLayerView: StaticLayerView, strokeRes: String, callback: (Bitmap) -> Unit) {
        val element = staticLayerView.staticElement
        val source = staticLayerView.p2Bitmap ?: staticLayerView.p2_1Bitmap ?: return
        val file = File(element.rootPath + strokeRes)
        val json = if (file.exists()) JsonParser.parseString(file.readText()).asJsonObject else null
        val type = json?.get("stroke_type")?.asInt ?: element.strokeType
        val width = json?.get("stroke_width")?.asFloat ?: element.strokeWidth
        val res = json?.get("stroke_res")?.asString ?: element.strokeResource
        val pattern = if (type == 1) BitmapFactory.decodeFile(File(file.parentFile, res).path) else null
        val color = if (pattern == null && res.startsWith("#")) Color.parseColor(res) else Color.WHITE

        val w = source.width
        val h = source.height
        val pixels = IntArray(w * h)
        source.getPixels(pixels, 0, w, 0, 0, w, h)
        val distance = distanceToSubject(pixels, w, h)
        for (i in pixels.indices) {
            pixels[i] = if (distance[i] > 0f && distance[i] <= width) {
                pattern?.getPixel(i % w % pattern.width, i / w % pattern.height) ?: color
            } else {
                Color.TRANSPARENT
            }
        }
        callback(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888))
    }

    /**
     * Chamfer distance (1, sqrt 2) of each pixel to the nearest pixel at least half opaque.
     */
    private fun distanceToSubject(pixels: IntArray, w: Int, h: Int): FloatArray {
        val far = (w + h).toFloat()
        val d = FloatArray(w * h) { if (Color.alpha(pixels[it]) >= 128) 0f else far }
        val diagonal = sqrt(2f)
        for (y in 0 until h) for (x in 0 until w) {
            val i = y * w + x
            if (x > 0) d[i] = min(d[i], d[i - 1] + 1)
            if (y > 0) {
                d[i] = min(d[i], d[i - w] + 1)
                if (x > 0) d[i] = min(d[i], d[i - w - 1] + diagonal)
                if (x < w - 1) d[i] = min(d[i], d[i - w + 1] + diagonal)
            }
        }
        for (y in h - 1 downTo 0) for (x in w - 1 downTo 0) {
            val i = y * w + x
            if (x < w - 1) d[i] = min(d[i], d[i + 1] + 1)
            if (y < h - 1) {
                d[i] = min(d[i], d[i + w] + 1)
                if (x < w - 1) d[i] = min(d[i], d[i + w + 1] + diagonal)
                if (x > 0) d[i] = min(d[i], d[i + w - 1] + diagonal)
            }
        }
        return d
    }
}
