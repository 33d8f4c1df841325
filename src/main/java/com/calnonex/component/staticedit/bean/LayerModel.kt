/*
 * Holds one layer's id, two optional path strings and an optional thumbnail bitmap, and moves them
 * through an Android Parcel; writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.ILayerModel

data class LayerModel(var layerId: String,
                      var layerSrcPath: String? = null,
                      var layerPath: String? = null,
                      @Transient
                      var thumbBitmap: Bitmap? = null) : ILayerModel {
    companion object CREATOR : Parcelable.Creator<LayerModel> {
        override fun createFromParcel(parcel: Parcel): LayerModel {
            // Reads the fields in the order writeToParcel wrote them; layerId is forced non-null,
            // and the int that follows the three strings decides whether bitmap data must be
            // parsed next.
            return LayerModel(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null)
        }

        override fun newArray(size: Int): Array<LayerModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(layerId)
        parcel.writeString(layerSrcPath)
        parcel.writeString(layerPath)
        // presence flag for the optional bitmap
        if (thumbBitmap != null) {
            // Writing 1 before the bitmap bytes, or a lone 0, keeps the reader aligned whether or
            // not a thumbnail exists.
            parcel.writeInt(1)
            thumbBitmap?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
