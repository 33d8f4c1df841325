/*
 * StaticElement holds the editable state of one layer in a static-edit cell: source and output
 * image paths, crop and anchor values, filter, stroke, sizes and blend. It can be duplicated with
 * copy() and sent across a Parcel. writeToParcel and the CREATOR companion must handle fields in
 * one fixed sequence, since a Parcel stores values without names. The copy and the Parcel round
 * trip treat fields differently: copy() blanks engineImgPath and duplicates cropArea, while the
 * Parcel path writes and reads back every field it handles.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * As a data class it also gets a generated copy(...) with named parameters, and the no-argument
 * copy() below is a separate overload. equals and hashCode come from every constructor property,
 * including the mutable ones. Changing a field after the element is used as a hash key therefore
 * changes its hash.
 */
data class StaticElement(
    override var layerId: String? = null,
    override var type: String? = null,// 元素类型（main前景，bg背景，text文字）
    override var editbale: Int = 0,// 是否可编辑
    override var imageName: String? = null,// 图片名称
    override var localImageSrcPath: String? = null,// 本地缩略图路径（原始）
    override var localImageTargetPath: String? = null,//本地缩略图路径（钉在整体布局上）
    override var lastParentWidth: Int = 0, // 上一次FrameLayout宽度
    override var lastLocationConstraint: RectF? = null, // 上一次约束矩形
    override var cropArea: RectF? = RectF(0f, 0f, 0f, 0f), // 裁剪大小
    override var rootPath: String? = null,// 文件路径（直接使用jgp/png）
    override var pivotX: Float = 0f,// 旋转计算锚点位置X
    override var pivotY: Float = 0f,// 旋转计算锚点位置Y
    override var layer: ILayer? = null,
    override var constraints: IStaticConstraint? = null,
    override var filterName: String? = null,//滤镜名称
    override var filterStrength: Float = 0f,//滤镜程度
    override var cutoutMaskPath: String? = null,//cutoutMask样式
    var bgFilterName: String? = null,   // 背景滤镜名称
    var bgFilterStrength: Float = 0f,   // 背景滤镜强度
    override var isRefOtherCell: Boolean = false,   // 是否为参照其他格子的图层
    override var engineImgPath: String? = null, // 渲染成图sdk可以用的路径
    override var strokeWidth: Float = 10f,   // 描边宽度
    override var strokeResource: String = "", // 描边颜色/资源
    override var strokeResIndex: Int = -1,    // 当前选中资源 index
    override var hasDefaultStroke: Boolean = false, // 模板默认是否自带描边
    override var useDefaultStroke: Boolean = true,  // 默认使用默认描边
    override var strokeType: Int = 0,         // 0: pure-color, 1: pattern
    override var strokeImgPath: String? = null,   // 处理后的描边图路径
    override var viewWidth: Int = 0,
    override var viewHeight: Int = 0,
    override var canvasWidth: Int = 0,
    override var layerPath: String? = null,
    override var blend: Int = 0,
    override var bgColor: Int = 0,
    override var myStoryBitmapPath: String? = "",//ai模板图
    override var myStoryP2_1Path: String? = "",//ai模板2:1的图
    override var subType: String? = "",//后台那边编辑时的图片类型
    override var aspectRatio: Float = 1f //画布的宽高比率
) : IStaticElement {

    // This returns the default getter from IStaticElement unchanged.
    override val isFloatLayer: Boolean get() = super.isFloatLayer

    // This builds a new StaticElement and assigns each field one by one. Plain assignment shares
    // objects, so lastLocationConstraint and constraints end up pointing at the same instances in
    // both elements.
    fun copy(): IStaticElement {
        val copy = StaticElement()
        copy.layerId = this.layerId
        copy.type = this.type
        copy.editbale = this.editbale
        copy.imageName = this.imageName
        copy.localImageSrcPath = this.localImageSrcPath
        copy.localImageTargetPath = this.localImageTargetPath
        copy.lastParentWidth = this.lastParentWidth
        copy.lastLocationConstraint = this.lastLocationConstraint
        // A new RectF is created so that crop edits on the copy never move the source's crop. If
        // the source cropArea is null, the block is skipped and the copy keeps its default
        // RectF(0, 0, 0, 0), not null.
        cropArea?.let {
            copy.cropArea = RectF(it.left, it.top, it.right, it.bottom)
        }
        copy.rootPath = this.rootPath
        copy.pivotX = this.pivotX
        copy.pivotY = this.pivotY
        // A null layer stays null. Otherwise the copy gets whatever ILayer.copy() returns, not the
        // same layer object.
        copy.layer = this.layer?.copy()
        copy.constraints = this.constraints
        copy.filterName = this.filterName
        copy.filterStrength = this.filterStrength
        copy.cutoutMaskPath = this.cutoutMaskPath
        copy.bgFilterName = this.bgFilterName
        copy.bgFilterStrength = this.bgFilterStrength
        copy.isRefOtherCell = this.isRefOtherCell
        // This value is not taken from the source. Every copy starts with an empty string here,
        // whatever the original held.
        copy.engineImgPath = ""
        copy.strokeWidth = this.strokeWidth
        copy.strokeResource = this.strokeResource
        copy.strokeResIndex = this.strokeResIndex
        copy.hasDefaultStroke = this.hasDefaultStroke
        copy.useDefaultStroke = this.useDefaultStroke
        copy.strokeType = this.strokeType
        copy.strokeImgPath = this.strokeImgPath
        copy.viewWidth = this.viewWidth
        copy.viewHeight = this.viewHeight
        copy.canvasWidth = this.canvasWidth
        copy.layerPath = this.layerPath
        copy.blend = this.blend
        copy.bgColor = this.bgColor
        copy.myStoryBitmapPath = this.myStoryBitmapPath
        copy.myStoryP2_1Path = this.myStoryP2_1Path
        copy.subType = this.subType
        copy.aspectRatio = this.aspectRatio

        return copy
    }

    // This replaces the generated toString with the same fields in constructor order.
    // strokeResource is wrapped in single quotes so its bounds are visible in logs.
    override fun toString(): String {
        return "StaticElement(layerId=$layerId, type=$type, editbale=$editbale, imageName=$imageName, " +
                "localImageSrcPath=$localImageSrcPath, localImageTargetPath=$localImageTargetPath, " +
                "lastParentWidth=$lastParentWidth, lastLocationConstraint=$lastLocationConstraint, " +
                "cropArea=$cropArea, rootPath=$rootPath, pivotX=$pivotX, pivotY=$pivotY, layer=$layer, " +
                "constraints=$constraints, filterName=$filterName, filterStrength=$filterStrength, " +
                "cutoutMaskPath=$cutoutMaskPath, bgFilterName=$bgFilterName, bgFilterStrength=$bgFilterStrength, " +
                "isRefOtherCell=$isRefOtherCell, engineImgPath=$engineImgPath, strokeWidth=$strokeWidth, " +
                "strokeResource='$strokeResource', strokeResIndex=$strokeResIndex, " +
                "hasDefaultStroke=$hasDefaultStroke, useDefaultStroke=$useDefaultStroke, strokeType=$strokeType, " +
                "strokeImgPath=$strokeImgPath, viewWidth=$viewWidth, viewHeight=$viewHeight, " +
                "canvasWidth=$canvasWidth, layerPath=$layerPath, blend=$blend, bgColor=$bgColor, " +
                "myStoryBitmapPath=$myStoryBitmapPath, myStoryP2_1Path=$myStoryP2_1Path, subType=$subType, " +
                "aspectRatio=$aspectRatio)"
    }

    // Zero means the flattened contents carry no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each write must match a read at the same position in createFromParcel. Inserting, removing
    // or reordering a line on one side only shifts every later value into the wrong field.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerId)
        parcel.writeString(type)
        parcel.writeInt(editbale)
        parcel.writeString(imageName)
        parcel.writeString(localImageSrcPath)
        parcel.writeString(localImageTargetPath)
        parcel.writeInt(lastParentWidth)
        // writeParcelable accepts null and records it, so nullable rectangles, layer and
        // constraints survive the round trip as null. Passing layer and constraints here requires
        // ILayer and IStaticConstraint to be Parcelable subtypes.
        parcel.writeParcelable(lastLocationConstraint, flags)
        parcel.writeParcelable(cropArea, flags)
        parcel.writeString(rootPath)
        parcel.writeFloat(pivotX)
        parcel.writeFloat(pivotY)
        parcel.writeParcelable(layer, flags)
        parcel.writeParcelable(constraints, flags)
        parcel.writeString(filterName)
        parcel.writeFloat(filterStrength)
        parcel.writeString(cutoutMaskPath)
        parcel.writeString(bgFilterName)
        parcel.writeFloat(bgFilterStrength)
        // Booleans are stored as ints, 1 or 0, and read back with != 0. For example, true is
        // written as 1, and 1 != 0 gives true again.
        parcel.writeInt(if (isRefOtherCell) 1 else 0)
        parcel.writeString(engineImgPath)
        parcel.writeFloat(strokeWidth)
        // strokeResource is non-nullable, so this always writes a real string. That is what lets
        // the reader apply !! to the matching readString.
        parcel.writeString(strokeResource)
        parcel.writeInt(strokeResIndex)
        parcel.writeInt(if (hasDefaultStroke) 1 else 0)
        parcel.writeInt(if (useDefaultStroke) 1 else 0)
        parcel.writeInt(strokeType)
        parcel.writeString(strokeImgPath)
        parcel.writeInt(viewWidth)
        parcel.writeInt(viewHeight)
        parcel.writeInt(canvasWidth)
        parcel.writeString(layerPath)
        parcel.writeInt(blend)
        parcel.writeInt(bgColor)
        parcel.writeString(myStoryBitmapPath)
        parcel.writeString(myStoryP2_1Path)
        parcel.writeString(subType)
        parcel.writeFloat(aspectRatio)
    }

    // Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
    // mechanism looks up on the class.
    companion object CREATOR : Parcelable.Creator<StaticElement> {
        /**
         * Values are read back in exactly the order writeToParcel wrote them and passed as named
         * constructor arguments. Nested Parcelables are resolved with this class's class loader.
         */
        override fun createFromParcel(parcel: Parcel): StaticElement {
            return StaticElement(
                layerId = parcel.readString(),
                type = parcel.readString(),
                editbale = parcel.readInt(),
                imageName = parcel.readString(),
                localImageSrcPath = parcel.readString(),
                localImageTargetPath = parcel.readString(),
                lastParentWidth = parcel.readInt(),
                lastLocationConstraint = parcel.readParcelable(StaticElement::class.java.classLoader),
                cropArea = parcel.readParcelable(StaticElement::class.java.classLoader),
                rootPath = parcel.readString(),
                pivotX = parcel.readFloat(),
                pivotY = parcel.readFloat(),
                layer = parcel.readParcelable(StaticElement::class.java.classLoader),
                constraints = parcel.readParcelable(StaticElement::class.java.classLoader),
                filterName = parcel.readString(),
                filterStrength = parcel.readFloat(),
                cutoutMaskPath = parcel.readString(),
                // 保持与 writeToParcel 一致的顺序
                bgFilterName = parcel.readString(),
                bgFilterStrength = parcel.readFloat(),
                isRefOtherCell = parcel.readInt() != 0,
                engineImgPath = parcel.readString(),
                strokeWidth = parcel.readFloat(),
                strokeResource = parcel.readString()!!,
                strokeResIndex = parcel.readInt(),
                hasDefaultStroke = parcel.readInt() != 0,
                useDefaultStroke = parcel.readInt() != 0,
                strokeType = parcel.readInt(),
                strokeImgPath = parcel.readString(),
                viewWidth = parcel.readInt(),
                viewHeight = parcel.readInt(),
                canvasWidth = parcel.readInt(),
                layerPath = parcel.readString(),
                blend = parcel.readInt(),
                bgColor = parcel.readInt(),
                myStoryBitmapPath = parcel.readString(),
                myStoryP2_1Path = parcel.readString(),
                subType = parcel.readString(),
                aspectRatio = parcel.readFloat(),
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for callers that unparcel
         * arrays of elements.
         */
        override fun newArray(size: Int): Array<StaticElement?> {
            return arrayOfNulls(size)
        }
    }
}
