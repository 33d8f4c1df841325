/*
 * Renders an IAction cell from an icon and mask bitmap, handing the result to listener;
 * ComponentFactory keeps one as its blur renderer.
 */
package com.calnonex.component.base.core.render

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.Component
import com.calnonex.component.base.component.static_edit.icellview.IAction

interface StaticEditRenderer : Component {
    fun render(
        context: Context,
        cell: IAction,
        icon: Bitmap,
        mask: Bitmap,
        listener: (Bitmap) -> Unit,
    )
}
