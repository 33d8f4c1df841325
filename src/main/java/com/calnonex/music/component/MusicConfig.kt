/*
 * Describes a chosen music clip by file path, file name, start and end times and a layer id, and
 * makes it Parcelable by hand. writeToParcel and MusicConfigCreator use the same five-field order.
 * equals and hashCode cover the same five fields, so equal configs hash alike.
 */
package com.calnonex.music.component

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.music.IMusicConfig

data class MusicConfig(
    override var filePath: String? = null,
    override var filename: String? = null,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    override var layerId: Int = 0

) : IMusicConfig {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MusicConfig> = MusicConfigCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is MusicConfig) {
            return filePath == other.filePath &&
                    filename == other.filename &&
                    startTime == other.startTime &&
                    endTime == other.endTime &&
                    layerId == other.layerId
        }
        return false
    }

    override fun hashCode(): Int {
        // A null string counts as 0, and each step multiplies by 31 before adding the next field,
        // so a config with all defaults hashes to 0.
        var result = filePath?.hashCode() ?: 0
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + layerId.hashCode()
        return result
    }

    override fun describeContents(): Int = 0
    /**
     * The write order must stay the same as the read order in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(filePath)
            writeString(filename)
            writeLong(startTime)
            writeLong(endTime)
            writeInt(layerId)
        }
    }

    class MusicConfigCreator : Parcelable.Creator<MusicConfig> {
        override fun createFromParcel(parcel: Parcel): MusicConfig {
            return parcel.run {
                // Null strings pass through unchanged here, because filePath and filename are
                // nullable, unlike AudioInfo's strings.
                MusicConfig(
                    readString(),
                    readString(),
                    readLong(),
                    readLong(),
                    readInt()
                )
            }
        }

        override fun newArray(size: Int): Array<MusicConfig?> {
            return arrayOfNulls(size)
        }
    }
}
