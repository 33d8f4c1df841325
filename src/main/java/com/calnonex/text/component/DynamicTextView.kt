package com.calnonex.text.component

import android.content.Context
import android.graphics.Canvas
import com.calnonex.component.base.ComponentFactory
import android.view.View
import com.calnonex.component.base.component.text.TextStateListener

/**
 * A text layer on the player's container: it shows its config's text; the player renders it
 * through the text component for each frame.
 */
class DynamicTextView(context: Context, val config: DynamicTextConfig) : View(context), TextStateListener {

    /**
     * The edit state the player switches off before it draws the view into an export.
     */
    var isEditing = true
        private set

    override fun onEditStateChanged(isTextViewShow: Boolean) {
        isEditing = isTextViewShow
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        (ComponentFactory.getInstance().getText() as? DynamicTextRenderer)?.draw(config, canvas, width, height)
    }
}
