package com.calnonex.component.base.component.static_edit

/**
 * viewType holds the strings listed on StaticLayerView.viewType, and is mutable.
 */
enum class CellTypeEnum(var viewType: String) {
    FRONT("front"),//连续的视频、顶层
    BG("background"),//连续的视频、底层
    FLOAT("float"),//非连续的视频
    STATIC("static"),//静态
    COPY("copy")//下面的占坑
}
