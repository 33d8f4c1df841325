package com.calnonex.text.component

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.text.IDynamicTextConfig

/**
 * One text layer of a template or story: its text and style, when it shows (start, duration in
 * ms), and where: the matrix places its box (textWidth wide) in a view of viewWidth x viewHeight.
 * Saved with the story through Gson (DynamicTextTypeAdapter) and parcelled with it.
 */
class DynamicTextConfig : IDynamicTextConfig {
    @JvmField var text: String = ""
    @JvmField var strokeColor: Int = 0
    @JvmField var color: Int = 0xFFFFFFFF.toInt()
    @JvmField var fontPath: String? = null
    @JvmField var fontName: String? = null
    @JvmField var animation: String? = null
    @JvmField var effect: String? = null
    @JvmField var rotation: Float = 0f
    @JvmField var matrix: FloatArray? = null
    @JvmField var shadowColor: Int = 0
    @JvmField var spacing: Float = 0f
    @JvmField var start: Long = 0
    @JvmField var duration: Long = 0
    @JvmField var scale: Float = 1f
    @JvmField var dataPath: String? = null
    @JvmField var fontSize: Float = 16f
    @JvmField var textAlignment: String = "center"
    @JvmField var textColor: String? = null
    @JvmField var lineSpacing: Float = 1f
    @JvmField var textWidth: Int = 0
    @JvmField var viewWidth: Int = 0
    @JvmField var viewHeight: Int = 0

    override fun setText(text: String) { this.text = text }
    override fun setStrokeColor(color: Int) { strokeColor = color }
    override fun setColor(color: Int) { this.color = color }
    override fun setFontPath(fontPath: String) { this.fontPath = fontPath }
    override fun setFontName(fontName: String) { this.fontName = fontName }
    override fun setAnimation(animation: String) { this.animation = animation }
    override fun setEffect(effect: String) { this.effect = effect }
    override fun setRotationAngle(angle: Float) { rotation = angle }
    override fun setMatrix(matrix: FloatArray) { this.matrix = matrix }
    override fun setShadowColor(color: Int) { shadowColor = color }
    override fun setSpacing(spacing: Float) { this.spacing = spacing }
    override fun setStart(start: Long) { this.start = start }
    override fun setDuration(duration: Long) { this.duration = duration }
    override fun setScale(scale: Float) { this.scale = scale }
    override fun setDataPath(dataPath: String) { this.dataPath = dataPath }
    override fun setFontSize(fontSize: Float) { this.fontSize = fontSize }
    override fun setTextAlignment(alignment: String) { textAlignment = alignment }
    override fun setTextColor(color: String) { textColor = color }
    override fun setLineSpacing(lineSpacing: Float) { this.lineSpacing = lineSpacing }
    override fun setTextWidth(width: Int) { textWidth = width }
    override fun setViewWidth(width: Int) { viewWidth = width }
    override fun setViewHeight(height: Int) { viewHeight = height }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeIntArray(intArrayOf(strokeColor, color, shadowColor, textWidth, viewWidth, viewHeight))
        parcel.writeStringArray(arrayOf(fontPath, fontName, animation, effect, dataPath, textAlignment, textColor))
        parcel.writeFloatArray(floatArrayOf(rotation, spacing, scale, fontSize, lineSpacing))
        parcel.writeLongArray(longArrayOf(start, duration))
        parcel.writeInt(if (matrix == null) 0 else 1)
        matrix?.let { parcel.writeFloatArray(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicTextConfig> = object : Parcelable.Creator<DynamicTextConfig> {
            override fun createFromParcel(parcel: Parcel) = DynamicTextConfig().apply {
                // read in the order writeToParcel writes
                text = parcel.readString()!!
                val ints = parcel.createIntArray()!!
                strokeColor = ints[0]; color = ints[1]; shadowColor = ints[2]
                textWidth = ints[3]; viewWidth = ints[4]; viewHeight = ints[5]
                val strings = parcel.createStringArray()!!
                fontPath = strings[0]; fontName = strings[1]; animation = strings[2]; effect = strings[3]
                dataPath = strings[4]; textAlignment = strings[5]!!; textColor = strings[6]
                val floats = parcel.createFloatArray()!!
                rotation = floats[0]; spacing = floats[1]; scale = floats[2]; fontSize = floats[3]; lineSpacing = floats[4]
                val longs = parcel.createLongArray()!!
                start = longs[0]; duration = longs[1]
                if (parcel.readInt() != 0) matrix = parcel.createFloatArray()
            }

            override fun newArray(size: Int) = arrayOfNulls<DynamicTextConfig>(size)
        }
    }
}
