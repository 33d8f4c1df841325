package com.calnonex.component.base.component.static_edit

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * View for a single layer; layerId matches the key used by StaticEditView.getLayerView.
 */
interface StaticLayerView {
    val layerId: String
    var engineImgPath: String?
    fun addView(view: View, params: ViewGroup.LayoutParams? = null)
    val frontStaticImageView: View
    /**
     * Draws the cell at its place in a canvas targetWidth wide.
     */
    fun createCellBitmap(targetWidth: Int): Bitmap?
    val layer: ILayer
    /**
     * Same strings as CellTypeEnum.viewType.
     */
    var viewType: String //"front"  "background"  "float"  "static"  "copy"
    val context: Context
    val staticElement: IStaticElement
    var strokeBitmap: Bitmap?
    var p2Bitmap: Bitmap?
    var p2_1Bitmap: Bitmap?
    fun setHasDefaultStroke(boolean: Boolean)
    fun setUseDefaultStroke(value: Boolean)
    fun setStrokeType(type: Int)
    fun setStrokeWidth(value: Float)
    fun setStrokeResource(value: String)
    fun setStrokeResIndex(value: Int)
    fun setMaskImgPath(value: String)

    val maskImageView: View
    val strokeImageView:View
    var maskBitmap: Bitmap?
    val maskBitmapPath: String?
    fun setSegmented(segmented:Boolean)
    /**
     * Other layer views attached to this one, exposed as a read-only list.
     */
    val translationTypeLayerViews: List<StaticLayerView>
    val imgTypeLayerViews: List<StaticLayerView>
    val imgTypeLayerIds: List<String>
    val translationTypeLayerIds: List<String>

    /**
     * True when the cell's picture is all it shows: no mask cut from it and no image layer under it.
     */
    fun isSingleLayer(): Boolean

    /**
     * Puts a view that an offscreen renderer needs in a window into this cell.
     */
    fun attachFilterView(view: View)
}
