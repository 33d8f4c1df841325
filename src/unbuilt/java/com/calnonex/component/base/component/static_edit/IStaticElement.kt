package com.calnonex.component.base.component.static_edit

import android.graphics.RectF
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * Parcelable, so implementations can be written to a Parcel.
 */
interface IStaticElement: Parcelable {

    var myStoryBitmapPath: String
    var type: String
    var subType: String
    var layerId: String
    var imageName: String
    var rootPath: String
    var blend:Int
    var constraints: IStaticConstraint?
    var cropArea: RectF?
    var pivotX: Float
    var pivotY: Float
    var lastParentWidth: Int
    var lastLocationConstraint: RectF?
    var layer: ILayer?
    var viewWidth: Int
    var viewHeight: Int
    var editbale: Int
    var filterName:String?
    var myStoryP2_1Path: String?
    var engineImgPath:String
    var strokeType: Int
    var strokeWidth: Float
    var strokeResource: String
    var strokeImgPath: String
    var strokeResIndex: Int
    var localImageSrcPath: String
    var localImageTargetPath:String
    var cutoutMaskPath: String
    val isFloatLayer: Boolean
    fun setFilterStrength(filterStrength:Float)
    fun setHasDefaultStroke(hasDeafultStroke:Boolean)
    fun setUseDefaultStroke(useDefaultStroke: Boolean)
    fun setLayerPath(path: String?)
    fun setCanvasWidth(width: Int)
    fun setAspectRatio(aspectRatio: Float)
    fun setBgColor(color: Int)
    fun setRefOtherCell(other: Boolean)
    object StaticElementHelper {
        // true for an editable image layer whose refs are all transition or floating scale refs
        @JvmStatic
        fun isOnlyTransitionRef(element: IStaticElement): Boolean {
            // layer!! throws when layer is null, before any safe call runs.
            return element.layer!!.type == "image" && element.layer?.editable == 1 && run {
                var onlyTransition = true
                // Null or empty refs leave onlyTransition true, so a layer with no refs counts as
                // transition only.
                element.layer?.refs?.let {
                    if (it.size > 0) {
                        it.forEach {
                            // Substring matching: any ref type containing one of these words
                            // passes, e.g. a prefixed transition type.
                            onlyTransition =
                                onlyTransition && (it.type.contains("transition")
                                        || it.type.contains("floating_scale_x")
                                        || it.type.contains("floating_scale_y"))

                        }
                    }
                }
                onlyTransition
            }
        }
    }

}
