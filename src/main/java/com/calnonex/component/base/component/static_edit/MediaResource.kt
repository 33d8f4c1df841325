/*
 * Describes one media item that a layer uses: its path, start time, whole video length when
 * isVideo is true, layer id and type.
 */
package com.calnonex.component.base.component.static_edit

interface MediaResource {

    /**
     * 资源路径
     */
    val path: String
    /**
     * 资源开始时间
     */
    val startTime: Long
    /**
     * 如果为视频则此参数有效，表示整个视频的时长
     */
    val videoDuration: Long
    /**
     * 如果此资源是一个视频资源则为true
     */
    fun isVideo(): Boolean
    /**
     * 以layerId标识
     */
    val id: String
    /**
     * 资源类型
     */
    val type: String

}
