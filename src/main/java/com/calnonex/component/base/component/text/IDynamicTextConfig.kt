/*
 * Parcelable configuration for dynamic text that can only be written here: content, colors, font,
 * animation and effect names, rotation, matrix, timing, scale and layout sizes. No getters are
 * declared, so reading values back depends on the implementing class.
 */
package com.calnonex.component.base.component.text

import android.os.Parcelable

interface IDynamicTextConfig : Parcelable {

    fun setText(text: String)

    fun setStrokeColor(color: Int)

    fun setColor(color: Int)

    fun setFontPath(fontPath: String)

    fun setFontName(fontName: String)

    fun setAnimation(animation: String)

    fun setEffect(effect: String)

    fun setRotationAngle(angle: Float)

    fun setMatrix(matrix: FloatArray)

    fun setShadowColor(color: Int)

    fun setSpacing(spacing: Float)

    fun setStart(start: Long)

    fun setDuration(duration: Long)

    fun setScale(scale: Float)

    fun setDataPath(dataPath: String)

    fun setFontSize(fontSize: Float)

    fun setTextAlignment(alignment: String)

    /**
     * Text color is taken as a String, while setColor, setStrokeColor and setShadowColor take Int
     * colors.
     */
    fun setTextColor(color: String)

    fun setLineSpacing(lineSpacing: Float)

    fun setTextWidth(width: Int)

    fun setViewWidth(width: Int)

    fun setViewHeight(height: Int)
}
