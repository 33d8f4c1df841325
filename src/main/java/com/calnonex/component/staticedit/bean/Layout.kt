/*
 * Describes a template layout, made of its root directory, aspect ratio, canvas size text, layer
 * list, version and background colour, and carries it across a Parcel; getCanvasSize turns the
 * canvas size text into a width and height Point.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

/**
 * 模板布局的实体类信息
 */

data class Layout(var rootPath: String = "",// 模板的根目录
                  val aspect_ratio: String, // 模板的宽高比信息
                  var canvas_size: String, // 模板的背景画布的尺寸信息
                  var layers: List<Layer>, // 模板的图层列表
                  val version: Float, // 模板的版本号
                  val bg_color: String?) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Layout> {
        override fun createFromParcel(parcel: Parcel): Layout {
            return Layout(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    arrayListOf<Layer>().apply {
                        // The count written by writeToParcel tells how many Layer entries follow;
                        // a count of 0 yields an empty list.
                        val intCount = parcel.readInt();
                        for (i in 0 until intCount) {
                            this.add(Layer.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readFloat(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Layout?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Strips braces and spaces and splits on commas, so "{750, 1334}" becomes "750,1334" and then
     * Point(750, 1334); the stripped text is stored back into canvas_size, and text without two
     * integer parts throws.
     */
    fun getCanvasSize(): Point {
        // 将声明的尺寸信息解析成 宽高信息
        canvas_size = canvas_size.replace("{", "").replace(" ", "")
        canvas_size = canvas_size.replace("}", "").replace(" ", "")
        val splitSizes = canvas_size.split(",".toRegex()).toTypedArray()
        val canvasWidth = splitSizes[0].toInt()
        val canvasHeight = splitSizes[1].toInt()
        return Point(canvasWidth, canvasHeight)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rootPath)
        parcel.writeString(aspect_ratio)
        parcel.writeString(canvas_size)
        // The size must precede the layers so createFromParcel knows how many times to loop.
        parcel.writeInt(layers.size)
        layers.forEach {
            it.writeToParcel(parcel, 0);
        }
        parcel.writeFloat(version)
        parcel.writeString(bg_color)
    }
}
