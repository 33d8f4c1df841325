package com.calnonex.text.component

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.text.TextStateListener

/**
 * A text layer on the player's container: it shows its config's text; the player renders it
 * through the text component for each frame.
 */
class DynamicTextView(context: Context, val config: DynamicTextConfig) : View(context), TextStateListener {

    /**
     * The player switches the edit state off before it draws the view into an export; the view
     * draws no edit frame, so it only draws again.
     */
    override fun onEditStateChanged(isTextViewShow: Boolean) = invalidate()

    override fun onDraw(canvas: Canvas) {
        (ComponentFactory.getInstance().getText() as? DynamicTextRenderer)?.draw(config, canvas, width, height)
    }
}
