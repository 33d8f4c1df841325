/*
 * Holds one audio file's metadata and makes it Parcelable by hand. writeToParcel writes the eight
 * properties in constructor order, and AudioInfoCreator reads them back in that same order. equals
 * and hashCode both use all eight properties, so equal objects hash alike. Two computed properties
 * give a display-ready duration and name.
 */
package com.calnonex.music.component

import android.os.Parcel
import android.os.Parcelable
import android.text.format.DateUtils
import java.util.Objects
import com.calnonex.component.base.component.music.IAudioInfo

data class AudioInfo(
    var name: String,   //名
    var path: String,   //地址
    var size: Long, //大小
    var duration: Long, //时长
    var createTime: Long,   //创建时间
    var mimeType: String,   //类型
    var album: String = "",   //专辑
    var artist: String = ""   //歌手名
) : IAudioInfo {
    /**
     * duration is divided by 1000 before formatting, so it is read as milliseconds; 229020 becomes
     * 229 seconds, shown as 03:49.
     */
    val durationFormat: String
        get() = DateUtils.formatElapsedTime(duration / 1000)
    /**
     * Removes only newline characters; other whitespace is kept.
     */
    val nameFormat
        get() = name.replace("\n", "")

    companion object {
        // JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
        // that name.
        @JvmField
        val CREATOR: Parcelable.Creator<AudioInfo> = AudioInfoCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AudioInfo

        if (name != other.name) return false
        if (path != other.path) return false
        if (size != other.size) return false
        if (duration != other.duration) return false
        if (createTime != other.createTime) return false
        if (mimeType != other.mimeType) return false
        if (album != other.album) return false
        if (artist != other.artist) return false

        return true
    }

    override fun hashCode(): Int = Objects.hash(name, path, size, duration, createTime, mimeType, album, artist)

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel exactly; if either side is reordered, values
     * land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(name)
            writeString(path)
            writeLong(size)
            writeLong(duration)
            writeLong(createTime)
            writeString(mimeType)
            writeString(album)
            writeString(artist)
        }
    }

    class AudioInfoCreator : Parcelable.Creator<AudioInfo> {
        override fun createFromParcel(parcel: Parcel): AudioInfo {
            return parcel.run {
                // Every readString result is asserted non-null, so a parcel holding a null string
                // throws NullPointerException here.
                AudioInfo(
                    readString()!!,
                    readString()!!,
                    readLong(),
                    readLong(),
                    readLong(),
                    readString()!!,
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<AudioInfo?> {
            return arrayOfNulls(size)
        }
    }
}
