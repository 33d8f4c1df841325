/*
 * Declares the parcelable state of one static edit element: its layer, image and mask paths,
 * placement and crop geometry, and stroke and filter settings. isFloatLayer decides float status
 * from subType when subType is set, and otherwise from the layer's refs.
 * StaticElementHelper.isOnlyTransitionRef tests whether an editable image layer refers only to
 * transition or floating scale refs.
 */
package com.calnonex.component.base.component.static_edit

import android.graphics.RectF
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.ILayer

interface IStaticElement: Parcelable {

    var myStoryBitmapPath: String?
    var type: String?
    var subType: String?
    var layerId: String?
    var imageName: String?
    var rootPath: String?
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
    var engineImgPath:String?
    var strokeType: Int
    var strokeWidth: Float
    var strokeResource: String
    var strokeImgPath: String?
    var strokeResIndex: Int
    var localImageSrcPath: String?
    var localImageTargetPath:String?
    var cutoutMaskPath: String?
    /**
     * A floating layer: subtype "Float" in a 1.9 layout; before that, a layer that is no editable
     * media and refs other layers, none of them an image (the root view's typing rules).
     */
    val isFloatLayer: Boolean
        get() = if (!subType.isNullOrEmpty()) subType == "Float" else
            !(editbale == 1 && type == "media") && layer?.refs?.let { refs ->
                refs.isNotEmpty() && refs.none { it.type == "image" }
            } == true
    var filterStrength:Float
    var hasDefaultStroke:Boolean
    var useDefaultStroke: Boolean
    var layerPath: String?
    var canvasWidth: Int
    var aspectRatio: Float
    var bgColor: Int
    var isRefOtherCell: Boolean
    object StaticElementHelper {
        // true for an editable image layer whose refs are all transition or floating scale refs
        @JvmStatic
        fun isOnlyTransitionRef(element: IStaticElement): Boolean {
            // element.layer!! throws when the layer is null. When refs are null or empty,
            // onlyTransition stays true, so an editable image layer with no refs returns true.
            return element.layer!!.type == "image" && element.layer?.editable == 1 && run {
                var onlyTransition = true
                element.layer?.refs?.let {
                    if (it.size > 0) {
                        it.forEach {
                            // Matching is by substring, so a type that holds "transition" anywhere
                            // passes. A null type becomes empty and makes the whole result false.
                            onlyTransition =
                                onlyTransition && (it.type.orEmpty().contains("transition")
                                        || it.type.orEmpty().contains("floating_scale_x")
                                        || it.type.orEmpty().contains("floating_scale_y"))

                        }
                    }
                }
                onlyTransition
            }
        }
    }

}
