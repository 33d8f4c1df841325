package com.calnonex.component.base.component.player

/**
 * The export kinds IPlayer.exportTo tells apart by the target's extension.
 */
enum class FileType(val value: String) {
    MP4(".mp4"),
    JPG(".jpg")
}
