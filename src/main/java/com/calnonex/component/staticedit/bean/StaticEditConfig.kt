/*
 * Carries the settings a static edit session runs with. On construction, the caller's root path is
 * kept in sourceRootPath, and rootPath is pointed at the edit_template folder under the app's
 * filesDir.
 */
package com.calnonex.component.staticedit.bean

import android.content.Context
import com.calnonex.component.base.component.static_edit.ProcessMode
import com.calnonex.component.base.component.static_edit.StaticEditConfig2

class StaticEditConfig(
    override var context: Context,
    override var rootPath: String,
    override var isFromMyStory: Boolean,
    override var templateId: String,
    override var staticEditStoryPath: String? = null,
    override var isDecrypt: Boolean = false,
    override var viewWidth: Float,
    override var viewHeight: Float,
    override val canTouch: Boolean = true,
    override var processMode: ProcessMode = ProcessMode.LOOSE
) : StaticEditConfig2 {

    /**
     * Only this class can set this, so it keeps the rootPath the caller passed even after init
     * replaces rootPath.
     */
    override var sourceRootPath: String = ""
        get() = field
        private set(value) {
            field = value
        }

    init {
        // Keep the path that was passed in and work from the app's own template folder
        sourceRootPath = rootPath
        rootPath = "${context.filesDir}/edit_template"
    }

}
