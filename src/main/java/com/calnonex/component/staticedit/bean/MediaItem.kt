/*
 * MediaResource implementation whose isVideo answer comes only from the enabled flag, which is
 * false by default.
 */
package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.MediaResource

class MediaItem : MediaResource {
    override var id: String = ""
    override var path: String = ""
    override var type: String = ""
    var enabled: Boolean = false
    override var startTime: Long = 0L //视频截取的起始时间
    override var videoDuration: Long = 0L //视频长度

    override fun isVideo() = enabled
}
