package com.calnonex.component.base.component.music

import android.os.Parcelable

/**
 * The background music of a template or story.
 */
interface IMusicConfig : Parcelable {
    var filePath: String?
    var filename: String?
    var layerId: Int
}
