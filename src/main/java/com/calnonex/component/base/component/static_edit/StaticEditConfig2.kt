/*
 * Supplies the context, paths, template id, view size, touch and processing options for a static
 * edit view. staticEditStoryPath is the only settable member.
 */
package com.calnonex.component.base.component.static_edit

import android.content.Context

interface StaticEditConfig2 {
    val context: Context
    val rootPath: String
    val sourceRootPath: String
    val templateId: String
    val viewWidth: Float
    val viewHeight: Float
    val canTouch: Boolean
    val processMode: ProcessMode
    val isDecrypt: Boolean
    var staticEditStoryPath: String?
    val isFromMyStory: Boolean
}
