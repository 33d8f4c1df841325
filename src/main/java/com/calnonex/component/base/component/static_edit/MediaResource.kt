package com.calnonex.component.base.component.static_edit

/**
 * Items come from StaticEditView.getMediaItems and are added through addMediaItem.
 */
interface MediaResource {

    /**
     * 资源路径
     */
    fun getPath(): String
    /**
     * 资源开始时间
     */
    fun getStartTime():Long
    /**
     * 如果为视频则此参数有效，表示整个视频的时长
     */
    fun getVideoDuration():Long
    /**
     * 如果此资源是一个视频资源则为true
     */
    fun isVideo(): Boolean
    /**
     * 以layerId标识
     */
    fun getId():String
    /**
     * 资源类型
     */
    fun getType(): String

}
